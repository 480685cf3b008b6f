/*
 * Gives callers a named folder inside the app's private files folder.
 */
package com.valdevia.android.file.api;

import java.io.File;

public interface IFileManagerService {
    File getInternalDir(String name);
}
