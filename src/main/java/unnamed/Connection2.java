package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.StreamConnection;

/**
 * One socket to "host:port". ScreenManager.runQueueLoop pumps every unit: pump writes what send
 * queued. The socket is opened, and then read, on a thread of its own, so a slow connect or read
 * does not hold up the other units; what arrived is kept until readInto hands it over, and the end
 * of the stream fails the connection.
 */
public final class Connection2 implements Runnable {
    // JAD property naming the server ("host:port") to use where the code's own address is blank
    private static final String SERVER_PROPERTY = "IM-Server";

    private final String address;
    private final ByteBuilder outgoing = new ByteBuilder();
    private final ByteBuilder incoming = new ByteBuilder();
    private StreamConnection socket;
    private InputStream in;
    private OutputStream out;
    // 0 connecting, 1 connected, -1 failed or closed
    private volatile int status;
    private volatile boolean closed;
    private Throwable failure;

    public Connection2(String address) {
        // A blank address falls back to the application property.
        this.address = address.trim().length() == 0 ? GameRegistry.midlet.getAppProperty(SERVER_PROPERTY) : address;
        new Thread(this).start();
    }

    public void run() {
        try {
            StreamConnection opened = (StreamConnection) AppCore.openConnection(AppCore.concatStrings("socket://", address));
            // Streams and status are set under the lock, so pump never sees status 1 before out
            // exists.
            synchronized (this) {
                socket = opened;
                in = opened.openInputStream();
                out = opened.openOutputStream();
                if (!closed) {
                    status = 1;
                }
            }
            // A close during the connect ran shut while the streams were still null, so they are
            // closed here.
            if (closed) {
                // closed while connecting
                shut();
                return;
            }
            // Only a blocking read sees the server close the stream, so this thread reads until then.
            // The end is a failure that readInto throws once what came before it is handed over;
            // the owner then closes the connection.
            byte[] scratch = new byte[1024];
            int n;
            while ((n = in.read(scratch, 0, scratch.length)) >= 0) {
                synchronized (this) {
                    incoming.appendBytes(scratch, 0, n);
                }
            }
            synchronized (this) {
                // Status stays 1; the owner learns of the end through readInto.
                failure = new IOException();
            }
        } catch (Throwable e) {
            failure = e;
            close();
        }
    }

    public int getStatus() {
        return status;
    }

    public synchronized void send(ByteBuilder data) {
        outgoing.appendBuffer(data);
    }

    /**
     * Once the connection has failed, a call that finds nothing left to hand over throws the
     * failure, so a reader polling for input learns of it.
     */
    public synchronized void readInto(ByteBuilder target) {
        // The failure is thrown only after every byte received before it has been handed over.
        if (incoming.length == 0 && failure != null) {
            throw StringUtil.<RuntimeException>rethrow(failure);
        }
        target.appendBuffer(incoming);
        incoming.clear();
    }

    // The loop's scratch buffer is not needed: run reads.
    public void pump(byte[] scratch) {
        if (closed) {
            ScreenManager.releaseUnit(this);
            return;
        }
        try {
            synchronized (this) {
                // Data sent before the connect finishes stays queued until status is 1.
                if (status != 1) {
                    return;
                }
                if (outgoing.length > 0) {
                    // The write holds the lock, so send waits while a write is in progress.
                    out.write(outgoing.bytes, 0, outgoing.length);
                    out.flush();
                    outgoing.clear();
                }
            }
        } catch (Throwable e) {
            failure = e;
            close();
        }
    }

    /**
     * Closing twice does nothing. The unit leaves the pump queue on its next pump, so close itself
     * never calls ScreenManager.releaseUnit (flushQueue closes released units).
     */
    public void close() {
        synchronized (this) {
            // Checked and set under the lock, so only one caller goes on to shut.
            if (closed) {
                return;
            }
            closed = true;
            status = -1;
        }
        shut();
    }

    private void shut() {
        AppCore.closeInput(in);
        AppCore.closeOutput(out);
        AppCore.closeConnection(socket);
    }
}
