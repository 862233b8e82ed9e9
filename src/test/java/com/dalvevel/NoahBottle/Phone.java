package com.dalvevel.NoahBottle;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Puts songs on Robolectric's phone the way the phone holds them: inserted into Robolectric's own
 * media store, which gives each a file path under its external storage folder.
 */
class Phone {
    /** Inserts one song at relativePath (such as "Music/Rock/a.mp3") and returns its file path. */
    static String addSong(String relativePath, String title, String artist, String album, long durationMs) {
        return addSong(relativePath, title, artist, album, durationMs, null);
    }

    /** The same, and writes the song's file at that path when content is not null. */
    static String addSong(String relativePath, String title, String artist, String album, long durationMs,
                          byte[] content) {
        // "Music/Rock/a.mp3" splits into RELATIVE_PATH "Music/Rock/" and DISPLAY_NAME "a.mp3".
        // With no slash the index is -1, which gives "" and the whole name.
        int slash = relativePath.lastIndexOf('/');
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath.substring(0, slash + 1));
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, relativePath.substring(slash + 1));
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        // The duration is in milliseconds, as the media store holds it.
        values.put(MediaStore.Audio.Media.DURATION, durationMs);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        // The store picks the file path, so it is read back from the DATA column of the new row.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(0);
        }
        if (content != null) {
            try {
                // The store only records the path, so the folders and the file are made here for
                // readers that open it.
                Files.createDirectories(Paths.get(path).getParent());
                Files.write(Paths.get(path), content);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return path;
    }

    /** Starts AndroidTool on a phone where the storage permission is already granted. */
    static AndroidTool startWithPermission() {
        // The permission is granted before the build, so the start finds it and lists the songs at
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(AndroidTool.class).setup().get();
    }

    /** Answers the activity's last permission request as the user would, granting it or not. */
    static void answerPermissionRequest(AndroidTool tool, int grantResult) {
        ShadowActivity.PermissionsRequest request = shadowOf(tool).getLastRequestedPermission();
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            // A grant is recorded in the app's permission state before the callback, so checks
            // made inside it pass.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // There is one result, matching the single permission that is asked for.
        tool.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grantResult});
    }

    /** The messages sent to Unity so far, as the UnityPlayer stand-in logs them. */
    static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        // Messages are read in the order they were logged under the "Unity" tag, each as
        // "Object.Method(message)".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
