package com.book.snow.snowboardbook.ui.views;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.domain.Video;
import com.book.snow.snowboardbook.domain.VideoCategory;
import com.book.snow.snowboardbook.ui.fragments.VideosFragment;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Class which shows a dialog in order to import a video.
 */

public class ImportVideoDialog implements VideosFragment.VideosFragmentVideoSelectionInterface {

    private Uri uriVideo;
    private boolean isVideoSelected;
    private VideoCategory videoCategory;
    private TextView videoTitleEditText;
    private ImageButton editImportButton;
    private ImageButton cancelImportButton;
    private ImageButton validImportButton;

    /**
     * Constructor.
     * @param videoCategory Video category where the video will be saved.
     */
    public ImportVideoDialog(VideoCategory videoCategory) {
        // New video ids come from this category.
        this.videoCategory = videoCategory;
        isVideoSelected = false;
    }

    public interface ImportVideoDialogInterface {
        /**
         * When the Import button is clicked a video will be imported.
         * @param video Video to import.
         */
        void importVideoButtonClicked(final Video video);

        /**
         * If the user doesn't want to import the video, the user can choose another file.
         * @param videoCategory Video category where the video will be saved.
         */
        void editImportButtonClicked(final VideoCategory videoCategory);
    }

    /**
     * Known the uri video selected.
     * @param uriVideoImported Uri of the video selected by the user.
     */
    @Override
    public void videoSelected(Uri uriVideoImported) {
        // The valid button needs this URI. Until this is called, nothing can be imported.
        uriVideo = uriVideoImported;
        isVideoSelected = true;
    }

    /**
     * Get the default video title.
     * @return Default video title.
     */
    private static String giveDefaultTitle() {
        // Uses the device's default time zone. Fields are not zero-padded, so month 1 with day 12
        // and month 11 with day 2 both give the digits 112.
        Calendar currentDate = Calendar.getInstance(TimeZone.getDefault());
        // Create defaultTitle with the current date and hours.
        String defaultTitle = "" + currentDate.get(Calendar.YEAR) + (currentDate.get(Calendar.MONTH)+1) + currentDate.get(Calendar.DAY_OF_MONTH)
                + "_" + currentDate.get(Calendar.HOUR_OF_DAY) +
                currentDate.get(Calendar.MINUTE) + currentDate.get(Calendar.SECOND);

        return defaultTitle;
    }

    /**
     * Show the dialog in order to import a video.
     * @param activity Activity hosting the dialog.
     * @param videosFragment VideosFragment hosting the dialog.
     * @param importVideoDialogInterface Interface notified when the video is imported or another file is to be chosen.
     */
    public void show(Activity activity, VideosFragment videosFragment, ImportVideoDialogInterface importVideoDialogInterface) {
        AlertDialog.Builder alertDialog;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialog = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        }
        else {
            alertDialog = new AlertDialog.Builder(activity);
        }

        View importVideoView = View.inflate(activity, R.layout.import_video_alert_dialog, null);
        alertDialog.setView(importVideoView);

        final AlertDialog dialog = alertDialog.create();
        // The lookups below go through the dialog, so they need the content that show() sets up.
        dialog.show();
        videoTitleEditText = (TextView) dialog.findViewById(R.id.import_video_alert_dialog_video_title);
        editImportButton = (ImageButton) dialog.findViewById(R.id.alert_dialog_edit_import);
        cancelImportButton = (ImageButton) dialog.findViewById(R.id.alert_dialog_cancel_import);
        validImportButton = (ImageButton) dialog.findViewById(R.id.alert_dialog_valid_import);

        videoTitleEditText.setText(giveDefaultTitle());
        videoTitleEditText.setSelectAllOnFocus(true);
        // Keeps the soft keyboard visible while the dialog is open.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        videoTitleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editImportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the category is handed back so that another file can be
                // chosen.
                dialog.cancel();
                importVideoDialogInterface.editImportButtonClicked(videoCategory);
            }
        });

        cancelImportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        validImportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the URI and the view itself are checked. The title text is passed on as
                // typed, even if it is empty.
                if(videoTitleEditText != null && uriVideo != null) { // A video title and a video is required.
                    Video newVideo = new Video();
                    // Only the path part of the URI is stored, so the scheme and the authority are
                    // dropped.
                    newVideo.setUriVideo(uriVideo.getPath());
                    newVideo.setIdCategory(videoCategory.getId());
                    newVideo.setTitle(videoTitleEditText.getEditableText().toString());

                    importVideoDialogInterface.importVideoButtonClicked(newVideo);

                    dialog.cancel();
                }
            }
        });
    }
}
