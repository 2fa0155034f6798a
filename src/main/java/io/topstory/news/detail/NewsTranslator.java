/*
 * Translates a news title (index 0) and body (index 1) supplied by a subclass, moving through
 * target languages on successive calls: en, then zh-CHS, then a ru step that restores the original
 * texts. The title goes out as one request. The body is split into chunks with one request each,
 * and the results are collected by index in a shared map until every chunk has reported; they are
 * then joined and written back. A progress dialog is shown at the start of each call and hidden
 * once the body has been restored or assembled.
 */
package io.topstory.news.detail;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;
import com.d.a.aj;

import io.topstory.news.common.RequestCallback;
import io.topstory.news.translate.MicrosoftTranslator;
import io.topstory.now.R;

import java.util.HashMap;

/**
 * 新闻详情页翻译器
 */
public abstract class NewsTranslator {
    /**
     * Chunk results are keyed by chunk index, so they are joined in order whatever order they
     * arrive in. The map is cleared after each assembly.
     */
    private HashMap<Integer, String> results = new HashMap<>();
    /**
     * Counts chunk responses, successes and errors alike, for the current body translation.
     */
    private int pendingCount = 0;

    private String[] languages = new String[]{"en", "zh-CHS", "ru"};
    /**
     * Index of the language the next translateNext call uses; it wraps to 0 after the last entry.
     */
    private int languageIndex = 0;

    private Context context;
    ProgressDialog progressDialog;

    public NewsTranslator(Context context) {
        this.context = context;
    }

    public void translateNext() {
        showProgress();

        String language = languages[languageIndex];

        // The ru slot sends no request and copies the source texts back as results, so the third
        // call of each cycle shows the original.
        if (TextUtils.equals(language, "ru")) {
            setResultText(0, getSourceText(0));
            setResultText(1, getSourceText(1));
            dismissProgress();
        } else {
            translateTitle(language);
            translateContent(language);
        }

        // Example: starting at 0, successive calls use en, zh-CHS and ru, then wrap back to en.
        languageIndex++;

        if (languageIndex == languages.length) {
            languageIndex = 0;
        }
    }

    private void translateTitle(String language) {
        MicrosoftTranslator.translate(getSourceText(0), language, new RequestCallback() {
            @Override
            protected void handleResponse(int statusCode, Object content, aj headers) {
                final String s = content.toString().replace("\\", "");
                Log.d("NewsDetailTranslator", "translate title success, result=%s", s);
                // The title result is applied through TaskRunner.post on its own. It does not
                // count toward pendingCount and plays no part in hiding the progress dialog.
                TaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        setResultText(0, s);
                    }
                });
            }

            @Override
            public void onRequestError(int statusCode, String failureMessage) {
                Log.d("NewsDetailTranslator", "translate title onFailure failureMessage=%s", failureMessage);
            }
        });
    }

    private void translateContent(String language) {
        String content = getSourceText(1);
        final int length = content.length();
        // Ceiling division into 3000-character chunks. Example: 7000 chars gives 2 + 1 = 3 chunks
        // (0–3000, 3000–6000, 6000–7000); 6000 chars gives 2. Empty content gives 0 chunks, so no
        // request is sent and assembleResult is called directly.
        final int totalCount = length / 3000 + (length % 3000 == 0 ? 0 : 1);

        Log.d("NewsDetailTranslator", "content=%s", content);
        Log.d("NewsDetailTranslator", "contentLength=%s, totalTransCount=%s", length, totalCount);

        if (totalCount == 0) {
            assembleResult();
        }

        for (int i = 0; i < totalCount; i++) {
            final int index = i;
            // Each chunk except the last is 3000 characters long; the last one ends at length.
            // Example: with length 7000 and i 2 this gives substring(6000, 7000).
            final String chunk = content.substring(i * 3000, i == totalCount - 1 ? length : (i + 1) * 3000);
            MicrosoftTranslator.translate(chunk, language, new RequestCallback() {
                @Override
                protected void handleResponse(int statusCode, Object content, aj headers) {
                    String transResult = content.toString().replace("\\", "");
                    onChunkTranslated(totalCount, index, transResult);
                }

                @Override
                public void onRequestError(int statusCode, String failureMessage) {
                    // 出错了就直接使用原文Chunk填充
                    onChunkTranslated(totalCount, index, chunk);
                }
            });
        }
    }

    /**
     * Runs once per chunk on both success and error, so pendingCount reaches totalCount even when
     * some requests fail, and the last arrival triggers assembly. Example: 3 chunks reporting in
     * the order 2, 0, 1 bring pendingCount to 3 on the third call.
     */
    final void onChunkTranslated(int totalCount, int index, String result) {
        pendingCount++;

        results.put(index, result);

        Log.d("NewsDetailTranslator", "onCurTransFinished mCurTransCount=%s, curTransIndex=%s, result=%s \n\n",
                pendingCount, index, result);

        if (pendingCount == totalCount) {
            assembleResult();
        }
    }

    private void assembleResult() {
        StringBuilder sb = new StringBuilder();

        // Relies on keys 0 to size-1 all being present, which is true once every chunk index has
        // reported.
        for (int i = 0; i < results.size(); i++) {
            sb.append(results.get(i));
        }

        Log.d("NewsDetailTranslator", "final result=%s", sb);

        setResultText(1, sb.toString());

        // Resetting here lets the next translateNext start counting from zero with an empty map.
        pendingCount = 0;
        results.clear();

        dismissProgress();
    }

    private void showProgress() {
        // Created once and reused across calls, and the user cannot cancel it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context, R.style.progress_dialog);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Hiding is posted through TaskRunner and uses hide rather than dismiss, so
            // showProgress can show the same instance again.
            TaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.hide();
                }
            });
        }
    }

    /**
     * Index 0 is the title and index 1 the body, as used throughout this class.
     */
    protected abstract String getSourceText(int index);

    protected abstract void setResultText(int index, String text);
}
