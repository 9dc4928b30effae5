package me.welretor.stubs;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.time.LocalTime;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the meeting web service, in memory: GET availability lists a user's free slots of
 * the day; POST requests stores one, or refuses it (400 without requester or recipient, 409 taken).
 */
public class MeetingServiceStub {
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    private final HttpServer mServer;

    public MeetingServiceStub(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/availability", exchange -> {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            StringBuilder slots = new StringBuilder();
            for (LocalTime start = LocalTime.of(9, 0); !start.plusMinutes(minutes(query)).isAfter(LocalTime.of(17, 0)); start = start.plusMinutes(minutes(query))) {
                slots.append(isFree(query.get("user"), start, minutes(query)) ? start + "\n" : "");
            }
            answer(exchange, 200, slots.toString());
        });
        mServer.createContext("/requests", exchange -> {
            Map<String, String> request = parse(new Scanner(exchange.getRequestBody(), "UTF-8").nextLine());
            String slot = request.get("slot");
            if (request.get("requester").isEmpty() || request.get("recipient").isEmpty()) {
                answer(exchange, 400, "");
            } else if (!slot.isEmpty() && !(isFree(request.get("requester"), LocalTime.parse(slot), minutes(request))
                    && isFree(request.get("recipient"), LocalTime.parse(slot), minutes(request)))) {
                answer(exchange, 409, "");
            } else {
                requests.add(request);
                answer(exchange, 201, "");
            }
        });
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private boolean isFree(String user, LocalTime start, int minutes) {
        for (Map<String, String> meeting : requests) {
            String slot = meeting.get("slot");
            if (!slot.isEmpty() && (user.equals(meeting.get("requester")) || user.equals(meeting.get("recipient")))
                    && start.isBefore(LocalTime.parse(slot).plusMinutes(minutes(meeting)))
                    && LocalTime.parse(slot).isBefore(start.plusMinutes(minutes))) {
                return false;
            }
        }
        return true;
    }

    private static int minutes(Map<String, String> fields) {
        return Integer.parseInt(fields.get("minutes"));
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String field : form.split("&")) {
            String[] nameAndValue = (field + "=").split("=", -1);
            fields.put(nameAndValue[0], URLDecoder.decode(nameAndValue[1], "UTF-8"));
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        exchange.sendResponseHeaders(status, 0);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(text.getBytes("UTF-8"));
        }
    }
}
