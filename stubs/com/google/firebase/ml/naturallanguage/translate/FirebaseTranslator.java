package com.google.firebase.ml.naturallanguage.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.common.modeldownload.FirebaseModelDownloadConditions;

/**
 * Plain stand-in for Firebase's on-device translator, which can't be had here. Its model download
 * always succeeds, and translate() answers with the input marked with its language pair (source
 * and target codes); the same language on both sides gives the input back.
 */
public class FirebaseTranslator {
    private final FirebaseTranslatorOptions options;

    public FirebaseTranslator(FirebaseTranslatorOptions options) {
        this.options = options;
    }

    public Task<Void> downloadModelIfNeeded(FirebaseModelDownloadConditions conditions) {
        return Tasks.forResult(null);
    }

    public Task<String> translate(String text) {
        if (options.source == options.target) {
            return Tasks.forResult(text);
        }
        return Tasks.forResult("[" + options.source + "→" + options.target + "] " + text);
    }
}
