package com.valdevia.android.file;

import com.valdevia.android.file.api.IFileManagerService;
import com.valdevia.global.AMapAppGlobal;

import java.io.File;

/**
 * Folders inside the app's private files folder, made on first use.
 */
public class FileManagerService implements IFileManagerService {
    @Override
    public File getInternalDir(String name) {
        File dir = new File(AMapAppGlobal.getApplication().getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }
}
