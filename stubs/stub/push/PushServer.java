/*
 * Stand-in for the push SDK's socket server (com.my.sdk.stpush.common.socket.SocketManager connects
 * to it), which can't be reached here. It listens on loopback only and speaks the SDK's frames: an
 * 8-byte header (body length, version, command, flags; big-endian shorts) and a JSON body. It
 * answers the login (103) and each heartbeat (102) in kind, answers the offline pull (201) with
 * the messages handed to it before, and delivers online messages (202) that a run hands it.
 */
package stub.push;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushServer {

    public static final short LOGIN = 103;
    public static final short PULSE = 102;
    public static final short OFFLINE = 201;
    public static final short ONLINE = 202;

    private final ServerSocket server;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<String> offline = new ArrayList<>();

    private PushServer(ServerSocket server) {
        this.server = server;
    }

    /** Starts a server on a free loopback port. */
    public static PushServer start() throws IOException {
        final PushServer push = new PushServer(new ServerSocket(0, 8, InetAddress.getLoopbackAddress()));
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                push.acceptLoop();
            }
        }, "push-stand-in");
        accept.setDaemon(true);
        accept.start();
        return push;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Keeps a message for the next offline pull. */
    public synchronized void addOffline(String messageJson) {
        offline.add(messageJson);
    }

    /** Sends a message to every connected client as an online message; returns the clients reached. */
    public int deliver(String messageJson) {
        int reached = 0;
        for (Socket client : clients) {
            if (send(client, ONLINE, "{\"msgs\":[" + quote(messageJson) + "]}")) reached++;
        }
        return reached;
    }

    /** Each frame received so far, as "command body". */
    public List<String> received() {
        return new ArrayList<>(received);
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        for (Socket client : clients) {
            try {
                client.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket client = server.accept();
                clients.add(client);
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        readLoop(client);
                    }
                }, "push-stand-in-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readLoop(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            while (!client.isClosed()) {
                byte[] head = new byte[8];
                in.readFully(head);
                ByteBuffer header = ByteBuffer.wrap(head);
                int length = header.getShort() & 0xFFFF;
                header.getShort();
                short command = header.getShort();
                byte[] body = new byte[length];
                in.readFully(body);
                String text = new String(body, StandardCharsets.UTF_8);
                received.add(command + " " + text);
                answer(client, command);
            }
        } catch (IOException e) {
            clients.remove(client);
        }
    }

    private void answer(Socket client, short command) {
        if (command == LOGIN) {
            send(client, LOGIN, "{\"code\":\"0\"}");
        } else if (command == PULSE) {
            send(client, PULSE, "{\"code\":\"0\"}");
        } else if (command == OFFLINE) {
            StringBuilder msgs = new StringBuilder();
            synchronized (this) {
                for (String m : offline) {
                    if (msgs.length() > 0) msgs.append(',');
                    msgs.append(quote(m));
                }
                offline.clear();
            }
            send(client, OFFLINE, "{\"code\":\"0\",\"endkey\":\"end-" + received.size() + "\",\"msgs\":[" + msgs + "]}");
        }
    }

    private static String quote(String json) {
        return "\"" + json.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static boolean send(Socket client, short command, String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ByteBuffer frame = ByteBuffer.allocate(8 + bytes.length);
        frame.putShort((short) bytes.length).putShort((short) 1).putShort(command).putShort((short) 0).put(bytes);
        try {
            synchronized (client) {
                OutputStream out = client.getOutputStream();
                out.write(frame.array());
                out.flush();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
