/*
 * Lets the reader report a news item by picking a reason from a list, with an optional free-text
 * note, and sends the report in the background before closing. onCreate reads the intent extras,
 * themes the title bar, and wires the list, the text box and the scroll view back to this
 * activity's listener methods. Picking the last list item shows the text box and the keyboard. The
 * submit button's enabled state then follows whether that text is non-blank. The report's type and
 * channel value come from the intent's source and tab: a source with a positive id takes
 * precedence over the tab.
 */
package io.topstory.news;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;
import com.lorsania.util.Log;
import com.lorsania.util.NetworkUtils;
import com.lorsania.util.TaskRunner;

import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.data.NewsTab;
import io.topstory.news.report.ReportSender;
import io.topstory.news.report.data.ReportData;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.view.ObservableScrollView;
import io.topstory.news.view.OnScrollChangedListener;
import io.topstory.now.R;

import org.json.JSONObject;

public class ReportActivity extends BaseActionBarActivity implements TextWatcher,
        View.OnClickListener, AdapterView.OnItemClickListener, OnScrollChangedListener {

    private final static String TAG = "ReportActivity";

    /**
     * Defaults to 0 when the extra is missing, and submitReport refuses any id that is not
     * positive.
     */
    private long newsId;
    private NewsTab newsTabInfo;
    /**
     * Defaults to NewsOrigin.INVALID's value when the intent lacks it, and is passed unchanged
     * into ReportData.
     */
    private int feature;
    private int entry;
    private BaseSource source;

    private InputMethodManager inputMethodManager;

    /**
     * Kept as a field so the delayed scroll in setKeyboardVisible can reach it.
     */
    ObservableScrollView scrollView;
    private EditText inputEdit;
    private TextView submitButton;
    private NewsReportAdapter reportAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        init();
    }

    /**
     * Extras must be read before the views are built, because the input view and submit logic
     * later depend on the fields they fill.
     */
    private void init() {
        readIntentExtras();
        initTitleBar();
        initInputView();
        logPageShow();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            newsId = intent.getLongExtra("newsId", 0);
            newsTabInfo = (NewsTab) intent.getSerializableExtra("newsTabInfo");
            feature = intent.getIntExtra("feature", NewsOrigin.INVALID.getValue());
            entry = intent.getIntExtra("entry", 0);
            source = intent.getParcelableExtra("source");
        }
        // Fetched even when there is no intent, since every keyboard show or hide goes through
        // this manager.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    private void initTitleBar() {
        View titleBar = findViewById(R.id.layout_title_bar);
        titleBar.setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.title_bar_bg));

        ImageView backButton = (ImageView) findViewById(R.id.button_back);
        backButton.setImageDrawable(DeviceUtils.adaptDrawable(NightModeUtils.getThemeDrawable(this, R.drawable.title_back), true));
        backButton.setOnClickListener(this);

        TextView titleView = (TextView) findViewById(R.id.title_text);
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        titleView.setTextColor(NightModeUtils.getThemeColor(this, R.color.title_text));

        submitButton = (TextView) findViewById(R.id.button_submit);
        // Colours the button from whatever enabled state the layout gives it, before any option is
        // chosen.
        updateSubmitState();
        TaskRunner.setBackground(submitButton, NightModeUtils.getThemeDrawable(this, R.drawable.title_submit_bg));
        submitButton.setOnClickListener(this);

        View dividerView = findViewById(R.id.divider_view);
        dividerView.setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.divider_section));
    }

    private void updateSubmitState() {
        int colorId = submitButton.isEnabled() ? R.color.title_submit : R.color.title_submit_disabled;
        submitButton.setTextColor(NightModeUtils.getThemeColor(this, colorId));
    }

    private void initInputView() {
        View container = findViewById(R.id.sliding_layout);
        container.setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.article_bg));

        TextView labelView = (TextView) findViewById(R.id.view_additional_label);
        labelView.setTextColor(NightModeUtils.getThemeColor(this, R.color.report_text));

        scrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
        scrollView.setScrollListener(this);

        inputEdit = (EditText) findViewById(R.id.edit_additional);
        inputEdit.setTextColor(NightModeUtils.getThemeColor(this, R.color.article_text_color));
        inputEdit.setBackgroundDrawable(NightModeUtils.getThemeDrawable(this, R.drawable.navigation_edit_bg));
        inputEdit.addTextChangedListener(this);
        // On press, stops the parent scroll view from taking over the gesture, so dragging inside
        // the text box moves its own text. Release or cancel hands control back. Returning false
        // lets the EditText still handle the event itself.
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        reportAdapter = new NewsReportAdapter(this);
        ListView listView = (ListView) findViewById(R.id.list_view_reports);
        listView.setAdapter(reportAdapter);
        listView.setOnItemClickListener(this);
    }

    private void logPageShow() {
        TrackUtil.trackReport("show", null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_back) {
            closeActivity();
        } else if (id == R.id.button_submit) {
            submitReport();
        }
    }

    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.next_slide_in, R.anim.next_slide_out);
    }

    /**
     * Starts from the error tip and switches to the success tip only when a send was started. In
     * every case a toast is shown and the activity finishes with the slide animation. The success
     * tip reflects only that the request was queued, because the server's answer is only logged by
     * the callback in sendReport.
     */
    private void submitReport() {
        int tipId = R.string.report_submit_error;
        ReportOption selectedOption = reportAdapter.getSelectedOption();
        if (selectedOption == null || newsId <= 0) {
            Log.w(TAG, "submit failed, mNewsId:%d, reason:%s", newsId, selectedOption);
        } else if (!NetworkUtils.isConnected(this)) {
            Log.w(TAG, "submit failed, network is not connected now.");
        } else {
            sendReport(selectedOption.getReason());
            // The label is "recommend" only for a tab whose id is 0; a null tab or any other id
            // gives "unrecommend". The value joins the option key and news id with an underscore.
            TrackUtil.trackReport(newsTabInfo != null && newsTabInfo.id == 0 ? "recommend" : "unrecommend", selectedOption.getKey() + "_" + newsId);
            tipId = R.string.report_submit_success;
        }
        TaskRunner.showToast(this, tipId);
        finish();
        overridePendingTransition(R.anim.next_slide_in, R.anim.next_slide_out);
    }

    private void sendReport(int reason) {
        ReportData reportData = new ReportData(newsId, feature, reason, getReportType());
        reportData.setSource(source);
        reportData.setEntry(entry);
        // The note is attached only while the text box is shown, that is, while the last option is
        // selected.
        if (inputEdit.getVisibility() == View.VISIBLE) {
            reportData.setReasonExtra(inputEdit.getText().toString());
        }
        reportData.setChannelExtra(getReportValue(reportData.getChannel()));

        ReportSender.getInstance().sendReport(reportData, new SimpleJsonCallback() {
            @Override
            public void onJsonSuccess(int statusCode, JSONObject response) {
                Log.d(TAG, "send report info success.");
            }

            @Override
            public void onRequestError(int statusCode, String failureMessage) {
                Log.w(TAG, "send report info failed. statusCode:%d, failureMessage: %s", statusCode, failureMessage);
            }
        });
    }

    /**
     * Picks a code from the intent data, checked in order. A source with a positive id gives 3.
     * Otherwise a tab with id 0 gives 1, any other tab gives 2, and with neither it stays 4.
     * Example: source id 0 and tab id 7 fall through to the tab branch and yield 2.
     */
    private int getReportType() {
        int ret = 4;
        if (source != null && source.getSrcId() > 0) {
            ret = 3;
        } else if (newsTabInfo != null) {
            ret = newsTabInfo.id == 0 ? 1 : 2;
        }
        return ret;
    }

    /**
     * For 2 it returns the tab id as text. For 3 it returns the source id and type joined by a
     * dash, so id 12 and type 5 give "12-5". Any other value gives an empty string.
     */
    private String getReportValue(int reportType) {
        String reportValue = "";
        if (reportType == 2) {
            reportValue = String.valueOf(newsTabInfo.id);
        } else if (reportType == 3) {
            reportValue = source.getSrcId() + "-" + source.getSrcType();
        }
        return reportValue;
    }

    /**
     * Only the last row reveals the text box. With five options, index 4 shows it and opens the
     * keyboard, and indices 0 to 3 hide it. Submit is then enabled for any non-last row, or for
     * the last row only if the text is non-blank after trimming.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        if (index >= 0 && index < reportAdapter.getCount()) {
            int visibility = index == (reportAdapter.getCount() - 1) ? View.VISIBLE : View.GONE;
            inputEdit.setVisibility(visibility);
            setKeyboardVisible(visibility == View.VISIBLE);

            reportAdapter.setSelectedIndex(index);

            submitButton.setEnabled(visibility == View.GONE || !TextUtils.isEmpty(inputEdit.getText().toString().trim()));
            updateSubmitState();
        }
    }

    /**
     * Hiding is skipped when the input method is not active. Showing first focuses the box and
     * forces the keyboard up. After 300 ms it scrolls to the bottom, so the box stays in view once
     * the keyboard has resized the window.
     */
    private void setKeyboardVisible(boolean visible) {
        if (!visible) {
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
            }
        } else {
            inputEdit.requestFocus();
            inputEdit.requestFocusFromTouch();
            inputMethodManager.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
            TaskRunner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            }, 300L);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Re-checks on every edit, so a note made only of spaces keeps submit disabled. The button is
     * re-coloured only when its state actually changes.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.toString().trim().length() <= 0) {
            submitButton.setEnabled(false);
            updateSubmitState();
        } else {
            if (!submitButton.isEnabled()) {
                submitButton.setEnabled(true);
                updateSubmitState();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is dropped whenever the activity leaves the foreground, and onResume brings
        // it back only if the text box is showing.
        setKeyboardVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setKeyboardVisible(inputEdit.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
        // A drop of more than 10 pixels in the top offset hides the keyboard. For example, oldt
        // 200 and t 180 give 20. Smaller jitters, or any scroll while the box is hidden, leave it
        // alone.
        if (oldt - t > 10 && inputEdit.getVisibility() == View.VISIBLE) {
            setKeyboardVisible(false);
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }
}
