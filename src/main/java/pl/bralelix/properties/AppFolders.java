package pl.bralelix.properties;

import java.io.File;

/**
 * Folders of the application.
 */
public final class AppFolders {
    private static final AppFolders instance = new AppFolders();

    private AppFolders() {
    }

    public static AppFolders getInstance() {
        return instance;
    }

    /**
     * Returns the logs folder under the working directory, created when missing.
     * @return log folder.
     */
    public File getLogFolder() {
        File folder = new File("logs");
        folder.mkdirs();
        return folder;
    }
}
