package com.google.firebase.ml.naturallanguage.translate;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.common.modeldownload.FirebaseModelDownloadConditions;

/**
 * Plain stand-in for Firebase's on-device translator, which can't be had here. Its model download
 * always succeeds, a moment later (on the main thread); until then translate() fails, as with no
 * model. After it, translate() answers with the input marked with its language pair (source and
 * target codes); the same language on both sides gives the input back.
 */
public class FirebaseTranslator {
    private final FirebaseTranslatorOptions options;
    private boolean modelDownloaded;

    public FirebaseTranslator(FirebaseTranslatorOptions options) {
        this.options = options;
    }

    /**
     * Unlike Firebase, this stub ignores the conditions, fetches nothing and always succeeds.
     */
    public Task<Void> downloadModelIfNeeded(FirebaseModelDownloadConditions conditions) {
        TaskCompletionSource<Void> download = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            modelDownloaded = true;
            download.setResult(null);
        });
        return download.getTask();
    }

    public Task<String> translate(String text) {
        if (!modelDownloaded) {
            return Tasks.forException(new IllegalStateException("The translation model is not downloaded"));
        }
        if (options.source == options.target) {
            return Tasks.forResult(text);
        }
        // Not a real translation; the text is only tagged.
        return Tasks.forResult("[" + options.source + "→" + options.target + "] " + text);
    }
}
