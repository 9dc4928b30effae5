package me.welretor.ui.map;

import java.util.List;

public interface Wayfinder {
    /**
     * @return the walk in floor plan units, from one booth's centre to the other's; empty if none.
     */
    List<Coordinate> findPath(ExhibitorBooth from, ExhibitorBooth to, List<ExhibitorBooth> allBooths);

    class Coordinate {
        private final double mX;
        private final double mY;

        public Coordinate(double x, double y) {
            mX = x;
            mY = y;
        }

        public double getX() {
            return mX;
        }

        public double getY() {
            return mY;
        }
    }
}
