package unnamed;

/**
 * Runs the program's numbered background jobs, each on a thread of its own. A job gets its
 * arguments in an Object[] and leaves its result, or the Throwable that stopped it, in that
 * array, which the starter keeps.
 */
public final class BackgroundTask implements Runnable {
    /**
     * The job number picks the branch in run(). A number with no case, such as 5 or 11, starts a
     * thread that ends at once and leaves the array untouched.
     */
    private final int job;
    private final Object[] args;

    private BackgroundTask(int job, Object[] args) {
        this.job = job;
        this.args = args;
    }

    public static void launch(int job) {
        // Even a job without arguments gets a one-slot array, so it still has a place to leave its
        // result or Throwable.
        runWith(job, new Object[1]);
    }

    public static void runWith(int job, String arg) {
        runWith(job, new Object[] {arg});
    }

    /**
     * This returns the same array the job writes into, without waiting for the thread. The caller
     * reads the result later, or joins the thread from threadOf to be sure it is there.
     */
    public static Object[] runWith(int job, Object[] args) {
        threadOf(job, args);
        return args;
    }

    // Runs the web call (job 10) on a thread the caller can join.
    public static Thread threadOf(Object[] call) {
        return threadOf(10, call);
    }

    private static Thread threadOf(int job, Object[] args) {
        // The thread is started before it is returned, so a join on it always waits on a running
        // or finished job.
        Thread thread = new Thread(new BackgroundTask(job, args));
        thread.start();
        return thread;
    }

    public void run() {
        Object[] args = this.args;
        try {
            // There is no default case. An unlisted job number finishes without effect, and no
            // exception is stored.
            switch (job) {
            case 0:
                AppCore.runLoop();
                break;
            case 1:
                ScreenManager.runQueueLoop();
                break;
            case 2:
                JabberSession.runReceiver(args);
                break;
            case 3:
                AppCore.runTask(args);
                break;
            case 4:
                ScreenManager.parseConfig(args);
                break;
            case 7:
                AppCore.callUrl((String) args[0]);
                break;
            case 8:
                GameRegistry.resolveValue(args);
                break;
            case 9:
                JabberSession.runAuthRequest(args);
                break;
            case 10:
                ((Node) args[0]).handleArgs(args);
                break;
            case 13:
                HttpFetchTask.waitForResult(args);
                break;
            case 14:
                BinaryImSession.runFetch(args);
                break;
            case 15:
                BinaryImSession.runForever();
                break;
            case 16:
                AppCore.runUpload(args);
                break;
            case 17:
                BinaryImSession.runFetchAndStore(args);
                break;
            case 18:
                HttpFetchTask.loadFeed(args);
                break;
            case 19:
                ScreenManager.fetchData(args);
                break;
            case 20:
                ScreenManager.fetchInto(args);
                break;
            case 21:
                ScreenManager.parseResponse(args);
                break;
            case 22:
                ScreenManager.fetchAsync(args);
                break;
            case 23:
                ScreenManager.loadImage(args);
                break;
            case 24:
                ConnectionErrors.fetchInto(args);
                break;
            }
        } catch (Throwable ignored) {
            // The job ends with its thread; the XMPP reader ends this way once its args are cleared.
        }
    }
}
