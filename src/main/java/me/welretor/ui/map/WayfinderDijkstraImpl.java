/*
 * Finds a walk between two booths on a grid of unit cells that covers every booth plus a border of
 * one cell. Cells whose centres lie strictly inside any booth other than the start and goal booths
 * are walls. Each step to one of four neighbours costs one, and the path is read back from the
 * goal through the stored previous cells, as cell centres.
 */
package me.welretor.ui.map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Dijkstra over unit cells around the booths, four neighbours a cell; other booths are walls.
 */
public class WayfinderDijkstraImpl implements Wayfinder {
    @Override
    public List<Coordinate> findPath(ExhibitorBooth from, ExhibitorBooth to, List<ExhibitorBooth> allBooths) {
        // From and to are added only to widen the bounds, so the grid covers them even when
        // allBooths leaves them out; walls come from allBooths alone.
        List<ExhibitorBooth> booths = new ArrayList<>(allBooths);
        booths.add(from);
        booths.add(to);
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (ExhibitorBooth booth : booths) {
            // Left and top edges are floored and widened by one unit, so free cells surround every
            // booth; for example, x 480.4 gives a minX of 479.
            minX = Math.min(minX, Math.floor(booth.getX()) - 1);
            minY = Math.min(minY, Math.floor(booth.getY()) - 1);
            maxX = Math.max(maxX, booth.getRight() + 1);
            maxY = Math.max(maxY, booth.getBottom() + 1);
        }
        // For example, booths reaching from x 479 to 531 give 52 columns.
        int columns = (int) Math.ceil(maxX - minX);
        int rows = (int) Math.ceil(maxY - minY);
        boolean[] wall = new boolean[columns * rows];
        for (ExhibitorBooth booth : allBooths) {
            // Only cells that overlap this booth are visited; overlaps with the start or goal
            // booth never become walls, so both ends stay reachable.
            for (int row = (int) (booth.getY() - minY); minY + row < booth.getBottom(); row++) {
                for (int column = (int) (booth.getX() - minX); minX + column < booth.getRight(); column++) {
                    double x = minX + column + 0.5;
                    double y = minY + row + 0.5;
                    wall[row * columns + column] |= booth.contains(x, y) && !from.contains(x, y) && !to.contains(x, y);
                }
            }
        }
        // A cell index is row times columns plus column; a centre at (485, 505) with minX and minY
        // of 479 and 52 columns gives row 26, column 6 and index 26*52+6 = 1358.
        int start = (int) (from.getCenterY() - minY) * columns + (int) (from.getCenterX() - minX);
        int goal = (int) (to.getCenterY() - minY) * columns + (int) (to.getCenterX() - minX);
        int[] distance = new int[wall.length];
        int[] previous = new int[wall.length];
        Arrays.fill(distance, Integer.MAX_VALUE);
        distance[start] = 0;
        // Each entry is a distance in its high half and a cell in its low half, so the nearest comes first.
        PriorityQueue<Long> queue = new PriorityQueue<>();
        // With distance zero, the entry is just the cell number.
        queue.add((long) start);
        while (!queue.isEmpty()) {
            long head = queue.poll();
            int cell = (int) head;
            // The step cost is added here, so d is the distance of any neighbour reached from this
            // cell.
            int d = (int) (head >>> 32) + 1;
            // Entries leave the queue in distance order, so the goal's distance is final once it
            // is polled.
            if (cell == goal) {
                break;
            }
            int column = cell % columns;
            // At the left or right edge the sideways neighbour becomes the cell itself, which the
            // distance check then rejects, so rows never wrap; neighbours above or below the grid
            // fail the array bounds check.
            for (int next : new int[] {column > 0 ? cell - 1 : cell, column < columns - 1 ? cell + 1 : cell, cell - columns, cell + columns}) {
                if (next >= 0 && next < wall.length && !wall[next] && d < distance[next]) {
                    distance[next] = d;
                    previous[next] = cell;
                    // The new distance goes in the high 32 bits and the cell in the low ones.
                    queue.add((long) d << 32 | next);
                }
            }
        }
        List<Coordinate> path = new ArrayList<>();
        // A goal that is never reached keeps MAX_VALUE, and an empty list is returned.
        if (distance[goal] == Integer.MAX_VALUE) {
            return path;
        }
        // Follows previous links back to the start, inserting at the front so the list runs from
        // start to goal; index 1358 becomes (479+6+0.5, 479+26+0.5) = (485.5, 505.5).
        for (int cell = goal; ; cell = previous[cell]) {
            path.add(0, new Coordinate(minX + cell % columns + 0.5, minY + cell / columns + 0.5));
            if (cell == start) {
                return path;
            }
        }
    }
}
