/*
 * Keeps the user's search keyword history in memory and in a file, and turns subscription requests
 * for hot keywords, news search, keyword id lookup and subscriber counts into ResultListener
 * calls. The singleton reads the user keyword file once, when it is built. addKeyword changes only
 * the in-memory list; only saveKeywords or clearKeywords writes it back, trimmed to
 * MAX_KEYWORDS_COUNT entries. Hot keywords are cached in a separate file each time the server
 * returns them, and that file is read back when the request fails. Any listener passed in may be
 * null, and each callback checks before calling it.
 */
package io.topstory.news.subscription;

import android.text.TextUtils;

import com.lorsania.util.IOUtilities;
import com.lorsania.util.Log;
import com.d.a.aj;

import io.topstory.news.AppEnvironment;
import io.topstory.news.common.JsonArrayCallback;
import io.topstory.news.common.RequestCallback;
import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.data.Keyword;
import io.topstory.news.data.News;
import io.topstory.news.subscription.data.BaseSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchKeywordHistory {
    /**
     * Created lazily; release() drops it, so the next getInstance() builds a new instance and
     * reads the keyword file again.
     */
    private static SearchKeywordHistory sInstance;

    /**
     * Applied only when writing the history, so the in-memory list can hold more until the next
     * save; e.g. saving 53 keywords writes the first (newest) 50.
     */
    private static final int MAX_KEYWORDS_COUNT = 50;

    public static SearchKeywordHistory getInstance() {
        if (sInstance == null) {
            sInstance = new SearchKeywordHistory();
        }
        return sInstance;
    }

    /**
     * Newest first: index 0 is the most recently added keyword.
     */
    private List<Keyword> keywords;

    public SearchKeywordHistory() {
        keywords = readKeywordFile(keywordFile());
        // readKeywordFile returns null for a missing file or malformed JSON, so fall back to an
        // empty list, which means the field is non-null after construction.
        if (null == keywords) {
            keywords = new ArrayList<Keyword>();
        }
    }

    /**
     * Asks for 20 hot keywords. On success the raw array is cached before the parsed list is
     * delivered. On failure the last cached list is delivered through onListResult with the
     * request's error code, rather than through onError.
     */
    public static void loadHotKeywords(final ResultListener<Keyword> callback) {
        SubscriptionRequestWrapper.getInstance().requestHotKeywords(20, new JsonArrayCallback() {
            @Override
            public void onRequestError(int errorCode, String errorMessage) {
                // Can be null when nothing has been cached yet or the cached file does not parse.
                List<Keyword> keywords = loadKeywords();
                if (null != callback) {
                    callback.onListResult(errorCode, keywords);
                }
            }

            @Override
            public void onJsonArraySuccess(int code, JSONArray arr) {
                saveKeywordArray(arr);
                if (null != callback) {
                    callback.onListResult(code, Keyword.fromJsonArray(arr));
                }
            }
        });
    }

    /**
     * Routes the response by its JSON shape: an array is a page of news for newsCallback, an
     * object with both code and message is an error for newsCallback, and any other object is
     * parsed as one source for sourceCallback.
     */
    public void searchNews(String query, long newsId, final int num, int direction,
                           int detail, final ResultListener<News> newsCallback,
                           final ResultListener<BaseSource> sourceCallback) {
        SubscriptionRequestWrapper.getInstance().searchNews(query, newsId, num, direction, detail, new RequestCallback() {
            @Override
            public void onRequestError(int errorCode, String errorMessage) {
                if (null != newsCallback) {
                    newsCallback.onError(errorCode, errorMessage);
                }
            }

            @Override
            protected void handleResponse(int code, Object result, aj response) {
                // A result that is neither an array nor an object reaches neither callback.
                if (result instanceof JSONArray) {
                    if (null != newsCallback) {
                        newsCallback.onListResult(code, News.listFromJson((JSONArray) result));
                    }
                } else if (result instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) result;
                    // An object needs both keys to count as an error; the text passed to onError
                    // is taken from response, not from the JSON message field.
                    if (jsonObject.has("code") && jsonObject.has("message")) {
                        if (null != newsCallback) {
                            newsCallback.onError(code, response.d());
                        }
                    } else {
                        if (null != sourceCallback) {
                            // A parse failure goes to sourceCallback.onError with the exception
                            // message appended to a fixed prefix.
                            try {
                                sourceCallback.onResult(code, BaseSource.fromJson(jsonObject));
                            } catch (Exception e) {
                                sourceCallback.onError(code, "parse BaseSource error" + e.getMessage());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Resolves a query to a Keyword: the id is read from the response's message field and paired
     * with the original query text.
     */
    public static void searchKeywordId(final String query, final ResultListener<Keyword> callback) {
        SubscriptionRequestWrapper.getInstance().requestSearchKeywordId(query, new SimpleJsonCallback() {
            @Override
            public void onRequestError(int errorCode, String errorMessage) {
                if (null != callback) {
                    callback.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onJsonSuccess(int code, JSONObject response) {
                if (code == 200) {
                    String id = null;
                    try {
                        id = response.getString("message");
                        if (null != callback) {
                            callback.onResult(code, new Keyword(query, id));
                        }
                    } catch (JSONException e) {
                        // A missing or non-string message field is reported with error code 0, not
                        // the server code.
                        if (null != callback) {
                            callback.onError(0, "request search keyword id fail");
                        }
                    }
                }
            }
        });
    }

    /**
     * The likes field is read as a string and then parsed to an int; a null response and a missing
     * field are both reported with error code 0.
     */
    public static void loadSubscribeCount(String query, final ResultListener<Integer> listener) {
        SubscriptionRequestWrapper.getInstance().requestSearchSubscribeCount(query, new SimpleJsonCallback() {
            @Override
            public void onJsonSuccess(int code, JSONObject response) {
                if (response != null) {
                    try {
                        String likes = response.getString("likes");
                        if (null != listener) {
                            listener.onResult(code, Integer.parseInt(likes));
                        }
                    } catch (JSONException e) {
                        if (null != listener) {
                            listener.onError(0, "request source subscribe count fail");
                        }
                    }
                } else {
                    if (null != listener) {
                        listener.onError(0, "request source subscribe count fail");
                    }
                }
            }

            @Override
            public void onRequestError(int errorCode, String errorMessage) {
                if (null != listener) {
                    listener.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Returns the live list itself, so a caller's changes alter the history directly.
     */
    public List<Keyword> getKeywords() {
        return keywords;
    }

    /**
     * Persists null rather than the emptied list, so persistKeywords skips the trim;
     * writeKeywordFile writes an empty array if the conversion yields null.
     */
    public void clearKeywords() {
        keywords.clear();
        persistKeywords(null);
    }

    /**
     * Needed after addKeyword, which only changes memory.
     */
    public void saveKeywords() {
        persistKeywords(keywords);
    }

    /**
     * The list is cleared before the reference is dropped, so a caller still holding the
     * getKeywords() list sees it empty.
     */
    public static void release() {
        if (null != sInstance) {
            sInstance.keywords.clear();
            sInstance = null;
        }
    }

    /**
     * Null keywords and empty names are ignored. An entry with the same name is removed first,
     * then the keyword goes to the front; e.g. [b, a, c] plus a gives [a, b, c].
     */
    public void addKeyword(final Keyword keyword) {
        if (null == keyword ||
                TextUtils.isEmpty(keyword.getName()))
            return;

        removeKeyword(keyword);

        keywords.add(0, keyword);

    }

    /**
     * Matches by name only and removes just the first match; the name is non-empty here because
     * addKeyword checks it before calling.
     */
    private void removeKeyword(final Keyword word) {
        for (int i = 0; i < keywords.size(); i++) {
            if (word.getName().equals(keywords.get(i).getName())) {
                keywords.remove(i);
                break;
            }
        }
    }

    /**
     * Hot keyword cache, kept separate from the user history file.
     */
    private static File historyFile() {
        return AppEnvironment.getInstance().getNewsSearchHotKeywordFile();
    }

    /**
     * User search history file, read by the constructor and written by persistKeywords.
     */
    private static File keywordFile() {
        return AppEnvironment.getInstance().getNewsSearchUserKeywordFile();
    }

    private static void saveKeywordArray(JSONArray arr) {
        writeKeywordFile(historyFile(), arr);
    }

    private static void persistKeywords(List<Keyword> keywords) {
        if (keywords != null && keywords.size() > MAX_KEYWORDS_COUNT) {
            // subList is a view of the front of the list, so the in-memory list is not shortened;
            // only the first 50 (newest) entries are written.
            keywords = keywords.subList(0, MAX_KEYWORDS_COUNT);
        }
        writeKeywordFile(keywordFile(), Keyword.toJsonArray(keywords));
    }

    public static List<Keyword> loadKeywords() {
        return readKeywordFile(historyFile());
    }

    /**
     * A null file writes nothing, and a null array is written as an empty one. IO failures are
     * only logged, so callers are never told.
     */
    private static void writeKeywordFile(File file, JSONArray arr) {
        if (null == file)
            return;

        if (null == arr) {
            arr = new JSONArray();
        }

        Log.d("NewsSearchRequest", "save keyword %s", arr);

        try {
            IOUtilities.saveToFile(file, arr.toString(), "UTF-8");
        } catch (IOException e) {
            Log.d("NewsSearchRequest", "save keyword fail", e);
        }
    }

    /**
     * Returns null rather than an empty list for a missing file or malformed JSON, so every caller
     * has to check for null.
     */
    private static List<Keyword> readKeywordFile(File file) {
        if (null == file || !file.exists()) {
            return null;
        }

        String json = IOUtilities.readFile(file.getAbsolutePath());
        try {
            List<Keyword> keywords = Keyword.fromJsonArray(new JSONArray(json));
            return keywords;
        } catch (JSONException e) {
            Log.d("NewsSearchRequest", "load cached keyword fail", e);
        }

        return null;
    }

}
