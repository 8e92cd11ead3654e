package com.book.snow.snowboardbook.ui.viewholders;

import android.content.ClipData;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.domain.Video;
import com.book.snow.snowboardbook.ui.customlayouts.RecyclerViewClickListener;
import com.bumptech.glide.Glide;

import java.util.concurrent.TimeUnit;

/**
 * The ViewHolder used by RecyclerView for the Videos List
 */
public class VideosListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

    //region properties
    private final RecyclerViewClickListener clickListener;
    /**
     * Updated on every bind so that clicks follow the latest edit mode.
     */
    private boolean isInEditMode;
    private final TextView textView;
    private final TextView textViewDuration;
    private final CheckBox checkbox;
    private final ImageView previewImageView;
    private final ImageView overlayImageView;
    private final Button buttonViewTitle;
    //endregion

    //region constructor
    public VideosListViewHolder(View v, RecyclerViewClickListener clickListener, boolean isInEditMode) {
        super(v);

        this.clickListener = clickListener;
        this.isInEditMode = isInEditMode;
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);

        this.checkbox =  (CheckBox)v.findViewById(R.id.video_card_item_checkbox);
        // Checkbox clicks also reach onClick and are told apart by view identity.
        checkbox.setOnClickListener(this);

        this.buttonViewTitle =  (Button) v.findViewById(R.id.video_card_item_text);
        buttonViewTitle.setOnClickListener(this);

        // This uses the same id as buttonViewTitle, so both fields refer to the same view.
        this.textView = (TextView)v.findViewById(R.id.video_card_item_text);
        this.textViewDuration = (TextView)v.findViewById(R.id.video_card_item_duration);
        this.previewImageView = (ImageView)v.findViewById(R.id.video_card_item_image);
        this.overlayImageView = (ImageView)v.findViewById(R.id.video_card_item_overlay);
    }
    //endregion

    //region public methods
    public void bind(Video video, int backgroundTextColor, boolean isInEditMode, boolean isChecked) {
        this.isInEditMode = isInEditMode;
        buttonViewTitle.setText(video.getTitle());
        buttonViewTitle.setBackgroundColor(backgroundTextColor);

        // A player is created on each bind only to read the duration and is released at once.
        // create returns null if the URI cannot be opened; the duration then stays -1 ("0:00").
        MediaPlayer mp = MediaPlayer.create(textViewDuration.getContext(), Uri.parse(video.getUriVideo()));
        int duration = -1;
        if (mp != null) {
            duration = mp.getDuration();
            mp.release();
        }

        textViewDuration.setText(durationFormat(duration));

        // Glide loads a frame of the video as the preview.
        Glide.with(buttonViewTitle.getContext()).load(video.getUriVideo()).into(previewImageView);
        if(isInEditMode) {
            checkbox.setVisibility(View.VISIBLE);
            // In edit mode the checkbox and the overlay follow the bound video's checked state.
            checkbox.setChecked(isChecked);
            if(checkbox.isChecked()) {
                overlayImageView.setBackgroundResource(R.color.red_delete);
            } else {
                overlayImageView.setBackgroundResource(R.color.grey);
            }
        } else {
            // Leaving edit mode clears the selection and resets the overlay to grey.
            checkbox.setChecked(false);
            checkbox.setVisibility(View.GONE);
            overlayImageView.setBackgroundResource(R.color.grey);
        }
    }

    // Format a duration in milliseconds as [h:]m:ss (or h:mm:ss when there are hours)
    public String durationFormat(int durationMilli) {
        String stringHeure;
        String stringMinute;
        String stringSeconde;

        // Seconds within the current minute. For 125000 ms this is 125 - 120 = 5, shown as "05",
        // so the result is "2:05". A duration of -1 gives "0:00".
        long seconds = TimeUnit.MILLISECONDS.toSeconds(durationMilli) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMilli));
        if (seconds < 10) {
            stringSeconde = "0" + seconds;
        } else {
            stringSeconde = Long.toString(seconds);
        }

        if (TimeUnit.MILLISECONDS.toHours(durationMilli) == 0) {
            stringHeure = "";
            stringMinute = Long.toString(TimeUnit.MILLISECONDS.toMinutes(durationMilli));
        } else {
            stringHeure = TimeUnit.MILLISECONDS.toHours(durationMilli) + ":";
            // Minutes wrap to 0-59 only when hours are shown. 3725000 ms gives "1:02:05".
            long minutes = TimeUnit.MILLISECONDS.toMinutes(durationMilli) % 60;
            if (minutes < 10) {
                stringMinute = "0" + minutes;
            } else {
                stringMinute = Long.toString(minutes);
            }
        }

        return stringHeure + stringMinute + ":" + stringSeconde;
    }
    //endregion

    //region override events used for drag/drop
    /**
     * Called when the ViewHolder is long pressed. It starts a drag/drop of the card.
     * @param v the pressed view
     * @return true, the event is consumed
     */
    @Override
    public boolean onLongClick(View v) {

        // The clip data is empty. The card view itself is passed as local state, so the drop
        // handler receives the dragged view.
        ClipData data = ClipData.newPlainText("", "");
        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);

        v.startDrag(data, shadowBuilder, v, 0);

        // keep the item id to identify the card in the drop event
        textView.setTag(getItemId());
        buttonViewTitle.setTag(getItemId());

        // The card stays hidden while its shadow is dragged, until something makes it visible
        // again.
        v.setVisibility(View.INVISIBLE);
        return true;
    }

    @Override
    public void onClick(View v) {
        // Title button goes to simpleClick and checkbox to checkbox selection. The card body opens
        // the video, or toggles the selection in edit mode.
        if((v != buttonViewTitle)) {
            if (v == checkbox) {
                // True because the checkbox has already toggled itself.
                performCheckboxSelection(true);
            } else {
                // When the user click on a VideoCard
                if (!isInEditMode) {
                    cardClicked();
                } else {
                    performCheckboxSelection(false);
                }
            }
        } else {
            performButtonSelection();
        }
    }

    private void performButtonSelection() {
        clickListener.simpleClick(getLayoutPosition());
    }

    private void cardClicked() {
        clickListener.recyclerViewListClicked(getLayoutPosition());
    }

    private void cardPressed() {
        checkbox.setChecked(true);
        clickListener.recyclerViewLongPress(getLayoutPosition());
    }


    /**
     * When the click came from the checkbox it has already toggled. Otherwise the state is flipped
     * here before the listener is told.
     */
    private void performCheckboxSelection(boolean isCheckbox) {
        if(!isCheckbox) {
            checkbox.setChecked(!checkbox.isChecked());
        }

        clickListener.checkboxSelected(checkbox.isChecked(),getLayoutPosition());

        if(checkbox.isChecked()) {
            overlayImageView.setBackgroundResource(R.color.red_delete);
        } else {
            overlayImageView.setBackgroundResource(R.color.grey);
        }
    }
    //endregion

}
