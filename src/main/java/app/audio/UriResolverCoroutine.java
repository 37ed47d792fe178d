package app.audio;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.pellania.addmusictovoice.MainActivity;
import storage.FileStorage;
import util.UriUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class UriResolverCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Ref.ObjectRef outputHolder;
    public final UriFileDownloader downloader;
    public final Uri uri;
    /**
     * Called with an Integer percentage, only when the size is known and the percentage has
     * changed.
     */
    public final Function1 onProgress;

    public UriResolverCoroutine(Ref.ObjectRef outputHolder, UriFileDownloader downloader, Uri uri, Function1 onProgress, Continuation completion) {
        super(2, completion);
        this.outputHolder = outputHolder;
        this.downloader = downloader;
        this.uri = uri;
        this.onProgress = onProgress;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new UriResolverCoroutine(outputHolder, downloader, uri, onProgress, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((UriResolverCoroutine) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        Function1 progressCallback = onProgress;
        // Cleared before any work, so a cancel left from an earlier run does not abort this copy.
        UriFileDownloader.downloadCancelled = false;
        MainActivity mainActivity = downloader.activity;
        String pathFromUri = uri.toString();
        if (!pathFromUri.startsWith("/")) {
            if (pathFromUri.startsWith("file://")) {
                pathFromUri = pathFromUri.substring(7);
            } else {
                try {
                    pathFromUri = null;
                    String authority = uri.getAuthority();
                    // For an authority containing com.pellania and a path containing Music/, the
                    // last path segment is looked up in FileStorage's storage dir. A path ending
                    // "/Music/take1.m4a" maps to take1.m4a there, which is used only if it exists.
                    if (authority != null && authority.contains("com.pellania")) {
                        String path = uri.getPath();
                        if (path != null && path.contains("Music/")) {
                            String fileName = path.substring(path.lastIndexOf("/") + 1);
                            File file = new File(FileStorage.getStorageDir(mainActivity), fileName);
                            if (file.exists()) {
                                pathFromUri = file.getAbsolutePath();
                            }
                        }
                    }
                    if (pathFromUri == null) {
                        pathFromUri = UriUtils.getPathFromUri(mainActivity, uri);
                    }
                    if (pathFromUri == null) {
                        // Fall back to the media store's data column
                        String[] projection = new String[]{"_data"};
                        // Only the first row's _data is read. A missing column or a failing
                        // getString leaves the path null.
                        Cursor cursorQuery = mainActivity.getContentResolver().query(uri, projection, null, null, null);
                        if (cursorQuery != null) {
                            cursorQuery.moveToFirst();
                            int columnIndex = cursorQuery.getColumnIndex(projection[0]);
                            if (columnIndex >= 0) {
                                try {
                                    pathFromUri = cursorQuery.getString(columnIndex);
                                } catch (Exception e) {
                                    pathFromUri = null;
                                }
                            }
                            cursorQuery.close();
                        }
                    }
                } catch (Exception e) {
                    // Any exception in this lookup yields null, which sends the flow to the copy
                    // branch.
                    pathFromUri = null;
                }
            }
        }
        File cachedFile = pathFromUri != null ? new File(pathFromUri) : null;
        // A path that does not exist as given is rewritten by decodeUriPath before the
        // accessibility check.
        if (cachedFile != null && !cachedFile.exists()) {
            pathFromUri = UriFileDownloader.Companion.decodeUriPath(pathFromUri);
        }
        String outputPath = null;
        // Only a non-null path that FileStorage.isAccessible accepts is used directly; a null path
        // also goes to the copy.
        if (pathFromUri != null && FileStorage.isAccessible(mainActivity, new File(pathFromUri))) {
            outputPath = pathFromUri;
        } else {
            // The file cannot be read directly, so copy the content into the download folder
            try {
                ContentResolver contentResolver = mainActivity.getContentResolver();
                // The extension comes first from the MIME type via MimeTypeMap, then from
                // mimeToExtension, then from the text after the display name's last dot. With none
                // of these, nothing is copied and outputPath stays null.
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));
                Cursor cursor = contentResolver.query(uri, null, null, null, null);
                int lastProgress = -1;
                String displayName = null;
                String baseName = "audio";
                long size = -1L;
                if (cursor != null) {
                    try {
                        int sizeIndex = cursor.getColumnIndex("_size");
                        int nameIndex = cursor.getColumnIndex("_display_name");
                        cursor.moveToFirst();
                        // Any exception while reading the size or name resets baseName to "audio"
                        // and size to -1, and a size of -1 turns off progress reporting.
                        size = cursor.getLong(sizeIndex);
                        displayName = cursor.getString(nameIndex);
                        // The "/" prefix lets lastIndexOf always find a slash. "dir/song.mp3"
                        // gives "song.mp3" and then baseName "song"; a name with no dot is kept
                        // whole.
                        String namePath = "/" + displayName;
                        String fileName = namePath.substring(namePath.lastIndexOf("/") + 1);
                        int dotIndex = fileName.lastIndexOf(".");
                        baseName = fileName.substring(0, dotIndex == -1 ? fileName.length() : dotIndex);
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        cursor.close();
                        baseName = "audio";
                        size = -1L;
                    }
                }
                if (extension == null) {
                    extension = UriFileDownloader.Companion.mimeToExtension(contentResolver.getType(uri));
                }
                if (extension == null && displayName != null && displayName.length() > 0) {
                    int dotIndex = displayName.lastIndexOf(".");
                    if (dotIndex != -1) {
                        extension = displayName.substring(dotIndex + 1);
                    }
                }
                if (extension != null) {
                    // getTargetFile must be set before this runs; a null value raises Kotlin's
                    // uninitialized-property error for downloadDir.
                    File downloadDir = downloader.getTargetFile();
                    if (downloadDir == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("downloadDir");
                        throw null;
                    }
                    downloadDir.mkdirs();
                    File targetDir = downloader.getTargetFile();
                    if (targetDir == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("downloadDir");
                        throw null;
                    }
                    File targetFile = new File(targetDir, baseName + "." + extension);
                    // An existing file with a real base name is reused without copying; a file
                    // named just "audio" is always overwritten.
                    if (targetFile.exists() && !Intrinsics.areEqual(baseName, "audio")) {
                        outputPath = targetFile.getAbsolutePath();
                    } else {
                        InputStream inputStream = contentResolver.openInputStream(uri);
                        if (inputStream != null) {
                            try (OutputStream outputStream = new FileOutputStream(targetFile)) {
                                byte[] buffer = new byte[4096];
                                int read = inputStream.read(buffer, 0, 4096);
                                int total = 0;
                                // The loop ends at end of stream, when read returns -1, or as soon
                                // as downloadCancelled is seen between 4096-byte chunks.
                                for (; !UriFileDownloader.downloadCancelled && read >= 0; read = inputStream.read(buffer, 0, 4096)) {
                                    outputStream.write(buffer, 0, read);
                                    total += read;
                                    if (size != -1L) {
                                        // The percentage is total over size, truncated. With size
                                        // 10000, copying 4096 bytes gives 40, then 81, then 100,
                                        // and the callback fires only on each change.
                                        int progress = (int) (total / (size * 1.0F) * 100);
                                        if (progress != lastProgress) {
                                            progressCallback.invoke(progress);
                                            lastProgress = progress;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failed copy leaves no partial file and no outputPath.
                                targetFile.delete();
                            }
                            // A cancelled copy deletes what was written, so a cancelled run never
                            // returns the copy's path.
                            if (UriFileDownloader.downloadCancelled && targetFile.exists()) {
                                targetFile.delete();
                            }
                            inputStream.close();
                            if (!UriFileDownloader.downloadCancelled && targetFile.exists()) {
                                outputPath = targetFile.getPath();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On an unexpected error, the path found earlier is returned instead; it may be
                // null or not accessible.
                outputPath = pathFromUri;
            }
        }
        if (outputPath != null && !new File(outputPath).exists()) {
            outputPath = UriFileDownloader.Companion.decodeUriPath(outputPath);
        }
        // The result, possibly null, is passed back through the holder's element field.
        outputHolder.element = outputPath;
        return Unit.INSTANCE;
    }
}
