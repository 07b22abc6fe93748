/*
 * Stand-in for the maker's shared library, which no registry serves: the user id shared beside the
 * app's own preferences, kept here in one file of the app's files folder.
 */
package com.baidu.shared.core.user;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UserIdStore {
    private static File file(Context context) {
        return new File(context.getFilesDir(), "shared_user_id");
    }

    /**
     * Returns null when no id was written or the file can't be read.
     */
    public static String read(Context context) {
        try {
            return new String(Files.readAllBytes(file(context).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static void write(Context context, String userId) {
        try {
            Files.write(file(context).toPath(), userId.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
