/*
 * Reads the first item of the system clipboard as a string, trying three forms in turn: the item's
 * text, the text content behind its URI, and its intent written as a URI string. readClipboardText
 * keeps no state between calls. It returns an empty string when there is no clip or the item
 * carries none of the three forms.
 */
package app.editor;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ClipboardReader {

    /**
     * Helper method for copying text from system clipboard.
     * Supports paste of plain text, URIs and intents.
     *
     * @param ctx context used to reach the clipboard and content resolver
     * @return clipboard text
     */
    @SuppressLint("NewApi")
    public String readClipboardText(Context ctx) {
        CharSequence text = "";
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null) {
            // Only the first item is read; any further items in a multi-item clip are ignored.
            final ClipData.Item selectedClip = clip.getItemAt(0);
            CharSequence clipText = selectedClip.getText();
            if (clipText != null) {
                text = clipText;
            } else {
                final Uri uri = selectedClip.getUri();
                if (uri != null) {
                    FileInputStream fis = null;
                    try {
                        // Asks the content resolver for the URI's content as any text type; if
                        // this or the reading below throws, the catch returns the URI string
                        // instead.
                        final AssetFileDescriptor asset = ctx.getContentResolver().openTypedAssetFileDescriptor(uri, "text/*", null);
                        fis = asset.createInputStream();
                        InputStreamReader reader = new InputStreamReader(fis, "UTF-8");
                        StringBuilder sb = new StringBuilder(128);
                        char[] buf = new char[0x2000];
                        int len = 0;
                        // Reads in 8192-char chunks until read returns -1 at end of stream.
                        while (0 < (len = reader.read(buf))) {
                            sb.append(buf, 0, len);
                        }
                        text = sb.toString();
                    } catch (Exception e) {
                        // Fall back to the URI itself when its content cannot be read
                        text = uri.toString();
                    } finally {
                        // The stream is closed whether reading succeeded or not; a failing close
                        // is ignored, so text already read is still returned.
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                } else {
                    final Intent intent = selectedClip.getIntent();
                    if (intent != null) {
                        // Last resort: an intent clip becomes an "intent:" scheme URI string.
                        text = intent.toUri(Intent.URI_INTENT_SCHEME);
                    }
                }
            }

        }
        // Converts the CharSequence, which may be styled clipboard text, to a plain String,
        // dropping any spans.
        return text.toString();
    }

}
