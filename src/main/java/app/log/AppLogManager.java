package app.log;

/**
 * Guards the one-time log setup done in App.onCreate: the log folders and the file writer are
 * prepared only while initialized is still false.
 */
public class AppLogManager {

    public static final String TAG = AppLogManager.class.getSimpleName();

    /**
     * Holder idiom: INSTANCE is created only when the holder class is first used.
     */
    public static class AppLogManagerHolder {
        public static final AppLogManager INSTANCE = new AppLogManager();
    }

    /**
     * False until the one-time setup has run.
     */
    public boolean initialized;
}
