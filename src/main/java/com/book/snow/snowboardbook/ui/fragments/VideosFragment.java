package com.book.snow.snowboardbook.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.domain.Video;
import com.book.snow.snowboardbook.domain.VideoCategory;
import com.book.snow.snowboardbook.services.content.VideoService;
import com.book.snow.snowboardbook.ui.activities.MainActivity;
import com.book.snow.snowboardbook.ui.activities.VideoPlayerActivity;
import com.book.snow.snowboardbook.ui.adapters.VideosListAdapter;
import com.book.snow.snowboardbook.ui.customlayouts.WrapContentLinearLayoutManager;
import com.book.snow.snowboardbook.ui.views.AddVideoCategoryDialog;
import com.book.snow.snowboardbook.ui.views.CustomRecyclerView;
import com.book.snow.snowboardbook.ui.views.ImportVideoDialog;
import com.book.snow.snowboardbook.ui.views.RecyclerViewHeader;
import com.book.snow.snowboardbook.viewmodel.VideosFragmentViewModel;
import com.jmedeisis.draglinearlayout.DragLinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Besides its lifecycle work, the fragment serves as the VideosListAdapter callback target: each
 * adapter gets this fragment and calls launchVideo, editVideo and the deletion-list methods on it.
 */
public class VideosFragment extends Fragment implements VideosListAdapter.VideoRecyclerViewVideoSelected{

    /**
     * Obtained with the activity as scope, so the same ViewModel and its media-access flag survive
     * the detach/attach rebuilds this fragment triggers.
     */
    private VideosFragmentViewModel videosFragmentViewModel;
    /**
     * Maps a category id to its adapter; the adapter's getVideos list is the in-memory order that
     * position numbering works from. Entries are removed when a category is deleted, and lookups
     * for an absent id return null.
     */
    private Map<Long, VideosListAdapter> videosListAdapters;
    private ScrollView scrollView;
    private View noMediaAccessContainer;
    private Button noMediaAccessButton;
    private TextView noCategoryTextView;
    private FloatingActionButton addCategoryActionButton;
    private FloatingActionButton deleteVideoActionButton;
    private ImportVideoDialog importVideoDialog;
    /**
     * Tracks whether the last category list observed was non-empty, and decides whether the
     * no-category text is shown.
     */
    private boolean hasAtLeastOneCategory = false;
    /**
     * Number of categories already inflated into containers. refreshCategories only raises it, so
     * a category list shorter than this count sends it to the rebuild branch.
     */
    private int index;
    /**
     * Set when refreshCategories starts a detach/attach rebuild, so later refreshes on the same
     * pass don't start another; onActivityCreated clears it again.
     */
    private boolean isRecreatingFragment;
    /**
     * Holds one inflated container per category, in display order; its swap listener keeps
     * listeCategories in the same order.
     */
    private DragLinearLayout categoriesLinearLayout;
    /**
     * Headers in insertion order; refreshCategories matches them by index against the observed
     * category list.
     */
    private List<RecyclerViewHeader> categoriesHeaders;
    /**
     * Categories that took the other slot in the last onSwap; while category drag mode is on,
     * refreshCategories replays the fold-arrow animation for the collapsed ones and then empties
     * both lists.
     */
    private List<VideoCategory> vcGlobalSecondL = null;
    private List<VideoCategory> vcGlobalFirstL = null;
    /**
     * Its first child is shown while a dragged item hovers over the delete button and hidden again
     * on exit, drop or drag end.
     */
    private LinearLayout circleDeletionAnimation;
    private boolean fold = true;
    //GESTION DU DRAG AND DROP
    private List<Video> videosForDeletion;
    /**
     * True while a drag is running and the delete button is shown in place of the add button; the
     * DRAG_STARTED handling turns it on.
     */
    private boolean isInDeleteMode = false;
    private Animation rotateDownward;
    private Animation fabOpen;
    private Animation fabClose;
    private Animation rotateUpward;
    /**
     * Every horizontal list created, so refreshCategories can hide arrow buttons and collapsed
     * lists in one pass.
     */
    private List<CustomRecyclerView> customRecycler;
    static final int REQUEST_VIDEO_CAPTURE = 1;
    /**
     * For a card drag, the category container three levels above the card; drop and drag-end code
     * reads the source category and its list from it.
     */
    ViewGroup ownerContainer = null;
    /**
     * Direct parent of the dragged view: the card's list for a video, or the category stack for a
     * container. The dragged view is removed from it after a drop or a category deletion.
     */
    ViewGroup owner = null;
    /**
     * Category container of the item being dropped; deleteVideo and the drop branch both set it.
     */
    private ViewGroup viewGroupGlobal;
    /**
     * Local state of the current drag: a CardView when a video is dragged, otherwise a category
     * container.
     */
    View viewDrag = null;
    private static final int DOCUMENT_PICKER_READ_REQUEST_CODE = 1337;
    private static final int VIDEOS_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    /**
     * URI returned by the picker or the camera, kept until the video row is inserted and then set
     * to null.
     */
    private Uri tempVideoUri;
    /**
     * Header of the category the last click, import, camera request or drop was aimed at; it and
     * the four fields below are reused when an asynchronous result comes back.
     */
    private RecyclerViewHeader headerGlobal;
    private CustomRecyclerView recyclerViewGlobal;
    private FloatingActionButton leftFloatingGlobal;
    private FloatingActionButton rightFloatingGlobal;
    private View emptyViewGlobal;
    /**
     * Horizontal offset of the target list at the last location event; -1 means no drag is being
     * tracked.
     */
    int positionScroll=-1;
    /**
     * Stored position of the dragged video, read once per drag in locationInCategory and reset to
     * -1 at drag end.
     */
    int startPosition =-1;
    /**
     * Category chosen for the pending camera recording; onActivityResult passes it to
     * videoRecorderEdit.
     */
    private VideoCategory categoryCamera;
    /**
     * 1-based slot where a dropped card is inserted, or -1 when no location event has computed one
     * yet.
     */
    int positionInCategory =-1;
    /**
     * Categories in display order, added once each and swapped in step with the DragLinearLayout,
     * so an index from onSwap selects the matching category.
     */
    private List<VideoCategory> listeCategories;
    /**
     * True while category drag mode is on; it changes long-click behaviour and the animations
     * replayed in refreshCategories.
     */
    private   boolean categoryIsPresse;
    /**
     * Headers whose title clicks are turned off while category drag mode is on.
     */
    List<RecyclerViewHeader> headerTextclicable;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The view is inflated without attaching; the fragment manager adds it to the container
        // itself.
        return inflater.inflate(R.layout.fragment_videos, container,false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The counter starts at zero and every collection is rebuilt, because a detach/attach
        // makes this run again on a fresh view and refreshCategories must then insert every
        // category anew.
        this.index = 0;
        this.videosListAdapters = new HashMap<>();
        this.categoriesHeaders = new ArrayList<>();
        this.videosForDeletion = new ArrayList<>();
        this.customRecycler = new ArrayList<>();
        this.vcGlobalFirstL  = new ArrayList<>();
        this.vcGlobalSecondL = new ArrayList<>();
        this.listeCategories = new ArrayList<>();
        categoryIsPresse = false ;
        this.headerTextclicable = new ArrayList<RecyclerViewHeader>();

        // Scoped to the activity rather than the fragment, so the ViewModel outlives this
        // fragment's own rebuilds.
        this.videosFragmentViewModel = ViewModelProviders.of(getActivity()).get(VideosFragmentViewModel.class);
        this.isRecreatingFragment = false;
        // When access is missing, the check also issues a permission request whose answer arrives
        // in onRequestPermissionsResult.
        if(checkPermissionReadExternalStorage()) {
            videosFragmentViewModel.setHasMediaAccess(true);
        }
        // Views must be bound before setupUiBasedOnPermissions sets their visibility and starts
        // observing categories.
        setupFloatingButtonsAndViews(getView());
        setupUiBasedOnPermissions();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent data) {
        // Picker result: the URI is handed to the dialog created in importVideoClicked, which is
        // then shown; nothing happens when importVideoDialog is no longer set.
        if (requestCode == DOCUMENT_PICKER_READ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if(data != null){
                tempVideoUri = data.getData();
                if(importVideoDialog != null){
                    importVideoDialog.videoSelected(tempVideoUri);
                    importVideoDialog.show(getActivity(), this, new ImportVideoDialog.ImportVideoDialogInterface() {
                        @Override
                        public void importVideoButtonClicked(Video video) {
                            if ( tempVideoUri!= null){
                                //CATEGORIE VIDEO OU L'ON VA IMPORTE LA VIDEO
                               final List<Video> videos = videosListAdapters.get(video.getIdCategory()).getVideos();
                                // The video is placed after the last shown one (positions count
                                // from 1), then inserted. The URI is set before insertVideo so the
                                // stored row carries it.
                                // updateCategory finally renumbers the whole list from 1.
                                video.setPosition(videos.size()+1);
                                //MODIFIER CATEGORIE AFFICHAGE
                                videosListAdapters.get(video.getIdCategory()).getVideos().add(video);
                                video.setUriVideo(tempVideoUri.toString());

                                videosFragmentViewModel.insertVideo(video);
                                // The new video's position is passed as videos.size(), which
                                // equals its position once it has been added to the list.
                                videosFragmentViewModel.updatePositionInCategory(video.getIdVideo(),videos.size());
                            updateCategory(videos);
                                tempVideoUri = null;
                                // Clearing the dialog means a later picker result without a new
                                // importVideoClicked call is ignored.
                                importVideoDialog = null;
                            }
                            // The category whose header is headerGlobal is looked up so that
                            // foldClicked can attach that header and list to it before opening.
                            VideoCategory videoCategory =null;

                            //FORCER L'OUVERTURE DE LA CATEGORIE DES QUE L'ON IMPORTE UNE VIDEO
                            if (!recyclerViewGlobal.isExpanded()) {
                                for(VideoCategory vd : listeCategories){
                                    if(vd.getHeader().equals(headerGlobal)) {
                                        videoCategory = vd;
                                    }
                                }
                            }
                            // The stored target is opened if collapsed, even when no URI was
                            // pending.
                            if (!recyclerViewGlobal.isExpanded()) {
                                foldClicked(videoCategory, recyclerViewGlobal, leftFloatingGlobal, rightFloatingGlobal, headerGlobal,emptyViewGlobal);
                                headerGlobal.getFoldButton().startAnimation(rotateUpward);
                            }
                        }
                        @Override
                        public void editImportButtonClicked(VideoCategory videoCategory) {
                            // Editing goes back to the picker with the same target views, and a
                            // new dialog replaces the old one.
                            importVideoClicked(videoCategory, recyclerViewGlobal, leftFloatingGlobal, rightFloatingGlobal, headerGlobal,emptyViewGlobal);
                        }
                    });
                }
            }
        }
        // Camera result: the URI is kept, and the title dialog for categoryCamera inserts it once
        // the user confirms.
        if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == Activity.RESULT_OK) {
            tempVideoUri = data.getData();
            if(categoryCamera!=null){
                videoRecorderEdit(categoryCamera);
            }

        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, final String permissions[], final int[] grantResults) {
        switch (requestCode) {
            case VIDEOS_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // An empty result array, which the platform sends when a request is cancelled,
                // counts as a denial.
                if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    videosFragmentViewModel.setHasMediaAccess(true);
                    // Only a grant rebuilds the UI; after a denial the no-access container stays
                    // visible.
                    setupUiBasedOnPermissions();
                } else {
                    videosFragmentViewModel.setHasMediaAccess(false);
                }
                break;
            }
            default:
                // Other request codes are passed to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }
    private void setupFloatingButtonsAndViews(View view){
        this.addCategoryActionButton = view.findViewById(R.id.fragments_videos_fab_category);
        // The add-category button and the delete button share one spot: showHideRecycleBin shows
        // one and hides the other.
        this.addCategoryActionButton.setOnClickListener(view1 -> addCategoryButtonClicked());
        this.deleteVideoActionButton = view.findViewById(R.id.fragments_videos_fab_delete);
        this.deleteVideoActionButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.red_delete)));
        // The delete button is itself a drop target; a card dropped on it is deleted, and a
        // category container dropped on it asks for confirmation.
        this.deleteVideoActionButton.setOnDragListener(new MyDragListener());
        this.fabClose = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.fab_close);
        this.fabOpen = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.fab_open);
        this.circleDeletionAnimation = view.findViewById(R.id.bouce_imageview);
        this.rotateUpward = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.fab_rotate_upward);
        this.rotateDownward = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.fab_rotate_downward);
        this.noCategoryTextView = view.findViewById(R.id.fragments_videos_no_category_text_view);
        this.noMediaAccessContainer = view.findViewById(R.id.fragments_videos_no_media_access_container);
        this.noMediaAccessButton = view.findViewById(R.id.fragments_videos_no_media_access_button);
        this.noMediaAccessButton.setOnClickListener(view1 -> noMediaAccessButtonClicked());
        this.scrollView = view.findViewById(R.id.fragment_videos_scroll_view);
        this.categoriesLinearLayout = getView().findViewById(R.id.fragment_videos_linear_layout);
        // The category stack is made at least one screen tall.
        this.categoriesLinearLayout.setMinimumHeight(MainActivity.metrics.heightPixels);
        deleteVideoActionButton.setVisibility(View.VISIBLE);
        // The close animation plays at once; showHideRecycleBin plays fabOpen on it when a drag
        // starts.
        deleteVideoActionButton.startAnimation(fabClose);
    }

    //Remembers the views of the category the drag ended on
    public void setTargetCategoryInformations(View targetCategory){
        // Every lookup here is relative to the given category container, so the five stored views
        // all belong to one category.
        headerGlobal = targetCategory.findViewById(R.id.recycler_view_container_header);
        recyclerViewGlobal =(CustomRecyclerView)targetCategory.findViewById(R.id.recycler_view_container_recycler_view);
        emptyViewGlobal = targetCategory.findViewById(R.id.recycler_view_container_empty_text_view);
        leftFloatingGlobal = (FloatingActionButton)targetCategory.findViewById(R.id.floatingActionButton1);
        rightFloatingGlobal =(FloatingActionButton)targetCategory.findViewById(R.id.floatingActionButton2);

    }

    //Keeps the stored horizontal offset within the scrollable range
    public void updateScrollingStatus (CustomRecyclerView targetVideoRecyclerView){
        // When the stored offset is past the end of the content, it is lowered to the maximum.
        // Example: range 1500, screen width 1080 and dx 600 give a maximum of 420, so
        // addDx(-600+420) leaves dx at 420.
        if(targetVideoRecyclerView.getDx() > targetVideoRecyclerView.computeHorizontalScrollRange()-MainActivity.metrics.widthPixels){
            targetVideoRecyclerView.addDx((-targetVideoRecyclerView.getDx()+targetVideoRecyclerView.computeHorizontalScrollRange()-MainActivity.metrics.widthPixels));
        }
        // Content narrower than the screen cannot scroll, so the offset is set back to zero.
        if(targetVideoRecyclerView.computeHorizontalScrollRange()<MainActivity.metrics.widthPixels){
            targetVideoRecyclerView.addDx(-targetVideoRecyclerView.getDx());
        }
    }
    /**
     * Called after a card has been dropped into the category held in the *Global fields.
     */
    public void updateTargetCategoryView(List<Video> targetVideos){
        if(recyclerViewGlobal!= null){
            // A collapsed target is opened so that the dropped card is visible.
            if(!recyclerViewGlobal.isExpanded()) {
                foldClicked(null, recyclerViewGlobal, leftFloatingGlobal, rightFloatingGlobal, this.headerGlobal, this.emptyViewGlobal);
                headerGlobal.getFoldButton().startAnimation(rotateUpward);
            }
        }
        // A size of 1 means the target was empty before this drop, so its empty text is hidden.
        if(targetVideos.size()==1){
            emptyViewGlobal.setVisibility(View.GONE);
        }
        // Same clamp of the stored offset as updateScrollingStatus, applied to the target list.
        if(recyclerViewGlobal.getDx() >recyclerViewGlobal.computeHorizontalScrollRange()-MainActivity.metrics.widthPixels){
            recyclerViewGlobal.addDx((-recyclerViewGlobal.getDx()+recyclerViewGlobal.computeHorizontalScrollRange()-MainActivity.metrics.widthPixels));
        }
        if(recyclerViewGlobal.computeHorizontalScrollRange()<MainActivity.metrics.widthPixels){
            recyclerViewGlobal.addDx(-recyclerViewGlobal.getDx());
        }
            // Runs after the clamp, so the arrow buttons see the corrected offset.
            recyclerViewGlobal.setButtonView();
        }
    public void deleteVideo(DragEvent event){
        // The local state is the dragged card; three parents up is its category container.
        View view = (View) event.getLocalState();
         viewGroupGlobal = (ViewGroup) view.getParent()
                .getParent()
                .getParent();

        VideoCategory videoCategory = getTargetCategory(viewGroupGlobal);
        Button unButton  =  view.findViewById(R.id.video_card_item_text);
        // The card's title view carries the video id as a Long tag.
        long videoId = (Long)unButton.getTag();
        final List<Video> videos = videosListAdapters.get(videoCategory.getId()).getVideos();
        Video video = getVideoByCategory(videoCategory, videoId);
        // The video leaves the adapter's list before renumbering, so the rest close the gap
        // starting from 1.
        videos.remove(video);
       updateCategory(videos);
        videosForDeletion.add(video);
        // A copy of the whole queue is sent, so emptying the queue later doesn't change what was
        // passed.
        videosFragmentViewModel.deleteVideos(new ArrayList<Video>(videosForDeletion));



    }
    /**
     * Runs first on every drag event for every listener, so owner and ownerContainer always
     * describe the current drag source.
     */
    public void initDragListener(DragEvent event){
        viewDrag = (View) event.getLocalState();
        // A card sits in a list inside its category container, hence parent for owner and two more
        // levels for ownerContainer; a dragged container only needs its direct parent.
        if(viewDrag instanceof CardView){
            if(viewDrag.getParent()!=null){
                owner = (ViewGroup) viewDrag.getParent();
                ownerContainer = (ViewGroup) owner
                        .getParent()
                        .getParent();
            }
        }else if(viewDrag.getParent()!=null){
            owner = (ViewGroup) viewDrag.getParent();
        }
    }
    public void verticalScrolling (View v,DragEvent event){
        // Bottom minus height equals the view's top, so the pointer y is measured in the parent's
        // coordinates and can be compared with the scroll view's scrollY.
        int deltaScreen = v.getBottom()-v.getHeight();
        int pointerYposition =Math.round(deltaScreen+event.getY());
        CoordinatorLayout coordinatorLayout = ((CoordinatorLayout)ownerContainer.getParent().getParent().getParent());
        // The top 20% and bottom 20% of the coordinator's height trigger auto-scroll. Example:
        // height 1000 and scrollY 500 scroll up 30 pixels for a pointer at 600 (below 700) and
        // down 30 for one at 1400 (above 1300).
        final double triggerHeight = coordinatorLayout.getHeight() * 0.2;

        if(pointerYposition <scrollView.getScrollY()+ triggerHeight){
            scrollView.smoothScrollBy(0, -30);
        }
        else if(pointerYposition >scrollView.getScrollY()+ coordinatorLayout.getHeight()*0.8){
            scrollView.smoothScrollBy(0, 30);
        }
    }
    /**
     * Requires an adapter registered under the category's id; returns the count shown, not a
     * stored count.
     */
    public int getCategoryLength(VideoCategory category){
        List<Video> videos = videosListAdapters.get(category.getId()).getVideos();
        return videos.size();
    }
    /**
     * The category object is read from the tag on the header's title view.
     */
    public VideoCategory getTargetCategory(View targetCategory){
        RecyclerViewHeader header = targetCategory.findViewById(R.id.recycler_view_container_header);
        return (VideoCategory) header.findViewById(R.id.recycler_view_header_title).getTag();
    }

    /**
     * Computes positionInCategory while a card hovers over a category, and scrolls the target list
     * sideways when the pointer nears either screen edge.
     */
    public void  locationInCategory(View targetCategory, DragEvent event,CustomRecyclerView targetVideoRecyclerView ){
        int pointerXposition =Math.round(event.getX());
       positionScroll = targetVideoRecyclerView.getDx();
        // The dragged video's stored position is read only once per drag, because later events
        // would find it moved.
        if(startPosition==-1){
            VideoCategory videoCategory = getTargetCategory(ownerContainer);
            TextView unButton  =  viewDrag.findViewById(R.id.video_card_item_text);
            long videoId = (Long)unButton.getTag();

            Video videoForDrag =getVideoByCategory(videoCategory, videoId);
            startPosition = videoForDrag.getPosition();
        }
        // The pointer is turned into content coordinates by adding the tracked offset; this is
        // taken before the edge scrolling below changes that offset.
        int pointerInCategory = pointerXposition+targetVideoRecyclerView.getDx();

        //MODULER L'EMPLACEMENT
        if (pointerXposition<200){
           targetVideoRecyclerView.scrollBy(-30,0);
            if (positionScroll<30){
                targetVideoRecyclerView.addDx(-targetVideoRecyclerView.getDx());
                positionScroll =0;
            } else{
                positionScroll -=30;
                targetVideoRecyclerView.addDx(-30);
            }
        }
        else  if(pointerXposition>(MainActivity.metrics.widthPixels-200)){
          // Near the right edge the offset moves 30 forward unless it is already within 30 of
          // range minus extent; in that case it is set to that maximum and the list itself is not
          // scrolled.
          if(positionScroll>(targetVideoRecyclerView.computeHorizontalScrollRange()-30-targetVideoRecyclerView.computeHorizontalScrollExtent())){
              targetVideoRecyclerView.addDx(-targetVideoRecyclerView.getDx()+targetVideoRecyclerView.computeHorizontalScrollRange()-targetVideoRecyclerView.computeHorizontalScrollExtent());
              positionScroll =targetVideoRecyclerView.computeHorizontalScrollRange()-targetVideoRecyclerView.computeHorizontalScrollExtent();
            }else {
              positionScroll +=30;
              targetVideoRecyclerView.addDx(+30);
              targetVideoRecyclerView.scrollBy(30,0);}
        }
        targetVideoRecyclerView.setButtonView();
        int targetVideoCount = getCategoryLength(getTargetCategory(targetCategory));
        //qui est sensé retournée la position d'insertion!!!
        int pos =getPos(pointerInCategory, targetVideoRecyclerView.computeHorizontalScrollRange(),targetVideoCount);
        // Moving forward inside the same list, the card's own removal shifts later cards down one
        // slot. Example: a card at 2 dropped before the card at slot 4 ends up in slot 3.
        if(targetVideoRecyclerView==owner && startPosition <pos){
            positionInCategory = pos-1;
        }else {
            positionInCategory = pos;
        }
    }
    private void deleteCategory(VideoCategory category){
        // Nothing is changed until the user confirms.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.videos_fragment_video_confirm_video_category_deletion));
        builder.setPositiveButton(getResources().getString(R.string.yes), (dialog, which) -> {
            long unId = category.getId();
            // The adapter is removed first, so that category's video observer ignores any later
            // updates.
            videosListAdapters.remove(unId);
            // owner here is the category stack, so the container leaves the screen at once.
            owner.removeView(viewDrag);
            videosFragmentViewModel.deleteVideoCateogry(category);
            refreshCategories(videosFragmentViewModel.getCategories().getValue());
            // The bin circle is hidden and showHideRecycleBin leaves delete mode, since the drop
            // ends the drag.
            circleDeletionAnimation.getChildAt(0).setVisibility(View.INVISIBLE);
            showHideRecycleBin();
        });
        builder.setNegativeButton(getResources().getString(R.string.no), (dialog, which) -> {
            //empty
        });

        final AlertDialog alert = builder.create();
        alert.show();
        //CHANGE BUTTON OUI COLOR
        final Button button = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setTextColor(getResources().getColor(R.color.red_delete));

    }

    /**
     * Renumbers the list from 1 in its current order and saves each position. Example: [A, C]
     * after B was removed gives A=1 and C=2. An empty list changes nothing.
     */
    public void updateCategory(List<Video> targetVideos){
        if( targetVideos.size() != 0) {
            int place = 0;
            for (Video  video : targetVideos) {
                place++;
                video.setPosition(place);
                videosFragmentViewModel.updatePositionInCategory(video.getIdVideo(), place);
            }
        }
    }
    /**
     * Returns a 1-based insertion slot from a pointer offset measured from the start of the list's
     * scroll content. scroll is the total content width and videoCount is the number of videos
     * already in the category. Slot 1 is before the first video and videoCount+1 is after the
     * last. An empty category, or one with no measured width, always gets slot 1.
     */
    public int getPos(int pointerXposition , int scroll ,int videoCount){

          int  pos = 0 ;
            //SI LA CATEGORIE  DESTINATION EST VIDE
            if(scroll==0 ||videoCount < 1){
                pos = 1 ;
                return pos;
            } if(scroll==scroll/ videoCount){
                if(pointerXposition <scroll/(videoCount*2)){
                    pos = 1 ;
                }else {
                    pos =2;
                }
            }  else {
                // Each card covers scroll/videoCount pixels, and "unite" is half a card.
                // Example: width 1000 with 4 videos gives unite 125 and 250 per card. Pointer 100
                // gives slot 1, pointer 400 gives 2+(275/250)=3, and pointer 1000 computes 5,
                // which is capped at 5.
                int unite = scroll/(videoCount*2);
                if(pointerXposition<unite){
                    pos =1;
                } else{
                   pos = 2+(pointerXposition-unite)/(scroll/videoCount);
                    if(pos >videoCount){
                        pos = videoCount+1;
                    }
                }}
             return pos;
    }
    private void showHideRecycleBin() {
        // isInDeleteMode decides which way to switch. Leaving delete mode clears the flag and the
        // queue in exitVideoDeleteMode; entering only swaps the buttons, and the caller sets the
        // flag.
        if (this.deleteVideoActionButton != null) {
            if (this.isInDeleteMode) {
                exitVideoDeleteMode();
                this.deleteVideoActionButton.startAnimation(fabClose);
                // Showing the add button is posted, so it runs after the current event has been
                // handled.
                addCategoryActionButton.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        addCategoryActionButton.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                this.deleteVideoActionButton.startAnimation(fabOpen);
                this.deleteVideoActionButton.setVisibility(View.VISIBLE);
                this.addCategoryActionButton.setVisibility(View.GONE);

            }
        }
    }
    /**
     * Linear scan of the displayed list; returns the last video with that id, or null when none
     * matches.
     */
    public Video getVideoByCategory(VideoCategory videoCategory,long videoId){
        final List<Video> videos =  videosListAdapters.get(videoCategory.getId()).getVideos();
        Video found = null;
        for (Video video : videos){
            if (video.getIdVideo() == videoId){
                found =  video;
            }
        }
        return found;
    }
    /**
     * Only the category id is saved here; the caller saves the new position after renumbering the
     * target.
     */
    private Video changeCategory(Video video , long nouvelId,int position){
        video.setPosition(position);
        video.setIdCategory(nouvelId);
        videosFragmentViewModel.updateIdCategory(video.getIdVideo(), nouvelId);
        return video;
    }
    private void setupCategoriesList() {
        // Bound to the view lifecycle, so each rebuilt view registers its own observer. A
        // non-empty list with the flag off sets the flag and hides the text; an empty list, or any
        // list while the flag is still off, shows the text; a later non-empty list hides it.
        this.videosFragmentViewModel.getCategories().observe(getViewLifecycleOwner(), categories -> {
            this.noMediaAccessContainer.setVisibility(View.GONE);
            if (categories != null && categories.size() > 0 && !hasAtLeastOneCategory) {
                hasAtLeastOneCategory = true;
                noCategoryTextView.setVisibility(View.GONE);
            } else if ((categories != null && categories.size() == 0) || !hasAtLeastOneCategory) {
                hasAtLeastOneCategory = false;
                noCategoryTextView.setVisibility(View.VISIBLE);
            } else if (hasAtLeastOneCategory) {
                noCategoryTextView.setVisibility(View.GONE);
            }
            refreshCategories(categories);
        });
    }
    private void setupUiBasedOnPermissions() {
        // With access, the list and the add button are shown and categories start being observed;
        // without it, only the no-access container is visible.
        if(videosFragmentViewModel.hasReadMediaAccess()) {
            scrollView.setVisibility(View.VISIBLE);
            if(!hasAtLeastOneCategory) {
                noCategoryTextView.setVisibility(View.VISIBLE);
            }
            noMediaAccessContainer.setVisibility(View.GONE);
            addCategoryActionButton.setVisibility(View.VISIBLE);
            setupCategoriesList();
        }
        else{
            scrollView.setVisibility(View.GONE);
            noCategoryTextView.setVisibility(View.GONE);
            addCategoryActionButton.setVisibility(View.GONE);
            noMediaAccessContainer.setVisibility(View.VISIBLE);
        }
    }
    private void refreshCategories(List<VideoCategory> categories) {
        // Inserts one container per call and recurses until index reaches the list size. Example:
        // with index 0 and three categories, three nested calls insert categories 0, 1 and 2.
        if (index < categories.size()) {
            index++;
            insertCategoryInView(categories.get(index-1));
            if (index< categories.size()) {
                refreshCategories(categories);
            }
        } else if (index==categories.size()) {
            int i =0;
            for(VideoCategory category : categories){
                // i advances only while there are headers to compare, so extra categories are
                // skipped.
                if(i<categoriesHeaders.size()){
                if (categoriesHeaders.get(i).getTag().equals(category.getId())) {
                    if (videosListAdapters.containsKey(category.getId())) {
                        categoriesHeaders.get(i).setVideoCategory(category);
                        videosListAdapters.get(category.getId()).setVideoCategory(category);
                    }
                }
                    i++;
                }
            }
        } else if (!isRecreatingFragment) {
            isRecreatingFragment = true;
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
        // While drag mode is on, collapsed categories from the last swap replay their downward
        // arrow animation. Copies are iterated because removing from the list being looped over
        // would throw ConcurrentModificationException.
        if(categoryIsPresse){

            for(VideoCategory current: new ArrayList<>(vcGlobalFirstL)){
                if (current.getHeader() != null) {
                    if (!current.getCustomRecycler().isExpanded()) {
                        current.getHeader().getFoldButton().startAnimation(rotateDownward);
                    }
                    vcGlobalFirstL.remove(current);
                }
            }
            for(VideoCategory current: new ArrayList<>(vcGlobalSecondL)){
                if (current.getHeader() != null) {
                    if (!current.getCustomRecycler().isExpanded()) {
                        current.getHeader().getFoldButton().startAnimation(rotateDownward);
                    }
                    vcGlobalSecondL.remove(current);
                }
            }
        }
        //EVITEMENT DE L'APPARAITION DES ICONETS

        for (CustomRecyclerView listeCustom : customRecycler) {
            listeCustom.setArrowGoneView();
            if (!listeCustom.isExpanded()) {
                listeCustom.setVisibility(View.GONE);
            } else
            {
                listeCustom.setVisibility(View.VISIBLE);
            }
        }
    }
    private void insertCategoryInView(VideoCategory category) {
        //Inflating new recycler_view_container
        View recyclerViewContainer = getLayoutInflater().inflate(R.layout.recycler_view_container, null);

        //Setting it's drag listener
        recyclerViewContainer.setOnDragListener(new MyDragListener());

        //Creating the recyclerView
        final CustomRecyclerView recyclerView = (CustomRecyclerView) recyclerViewContainer.findViewById(R.id.recycler_view_container_recycler_view);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        final  View emptyView = recyclerViewContainer.findViewById(R.id.recycler_view_container_empty_text_view);
        recyclerView.setEmptyView(emptyView);
        // New lists start expanded and visible.
        recyclerView.setExpanded(true);
        final FloatingActionButton leftFloating = (FloatingActionButton)recyclerViewContainer.findViewById(R.id.floatingActionButton1);
        final  FloatingActionButton rightFloating = (FloatingActionButton)recyclerViewContainer.findViewById(R.id.floatingActionButton2);

        // The list's horizontal offset is kept by hand through addDx: scroll deltas are added only
        // while a scroll is running and the list isn't flagged modified, and both idle callbacks
        // clear that flag.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                CustomRecyclerView customRecyclerView = (CustomRecyclerView)recyclerView;
                if( newState == RecyclerView.SCROLL_STATE_IDLE){
                    customRecyclerView.setButtonView();
                    customRecyclerView.setModified(false);
                }}
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                CustomRecyclerView customRecyclerView = (CustomRecyclerView)recyclerView;
                if(customRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE && customRecyclerView.isModified() ==false){
                    customRecyclerView.addDx(dx);
                }else if (customRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE){
                    customRecyclerView.setModified(false);
                }}});
        recyclerView.addArrowView(leftFloating);
        recyclerView.addArrowView(rightFloating);

        final RecyclerViewHeader header = (RecyclerViewHeader) recyclerViewContainer.findViewById(R.id.recycler_view_container_header);

        // All six header actions share this category's list, arrows, header and empty view; each
        // click reads the category from the clicked view's tag.
        header.setClickListeners(v -> titleCategoryClicked((VideoCategory) v.getTag(),recyclerView,leftFloating,rightFloating,header,emptyView),
                v -> importVideoClicked((VideoCategory)v.getTag(),recyclerView,leftFloating,rightFloating,header,emptyView),
                v -> dispatchTakeVideoIntent((VideoCategory)v.getTag(),recyclerView,leftFloating,rightFloating,header,emptyView),
                v->foldClicked((VideoCategory)v.getTag(),recyclerView,leftFloating,rightFloating,header,emptyView),
                v -> toggleCategoryDragMode(),
                new CategoryOnLongClickListener(recyclerViewContainer));
        header.setVideoCategory(category);
        this.categoriesHeaders.add(header);
        this.headerTextclicable.add(header);
        // Containers are appended, so the display order follows the order of insertion.
        this.categoriesLinearLayout.addView(recyclerViewContainer);
        category.setHeader(header);
        // The category keeps its header and list, which the swap listener and refreshCategories
        // use to check expansion and animate arrows.
        category.setCustomRecycler(recyclerView);
        addListeCategorie(category);
        this.categoriesLinearLayout.setContainerScrollView(scrollView);
        //CHANGE LA CATEGORY EN VERIFIEANT SON POSITION INTERNE
        this.categoriesLinearLayout.setOnViewSwapListener(new DragLinearLayout.OnViewSwapListener() {
            @Override
            public void onSwap(View firstView, int firstPosition, View secondView, int secondPosition) {
                VideoCategory firstCategory = listeCategories.get(firstPosition);
                VideoCategory secondCategory = listeCategories.get(secondPosition);
                // Each category's new index is saved before listeCategories is swapped to match
                // the layout.
                setcontainerViewIndexUpdate(firstCategory,firstView,secondPosition);
                setcontainerViewIndexUpdate(secondCategory,secondView,firstPosition);
                Collections.swap(listeCategories, firstPosition, secondPosition);
                vcGlobalFirstL = new ArrayList<>();
                vcGlobalSecondL = new ArrayList<>();
                // Categories at either swapped index trade positionCategory and are collected for
                // refreshCategories; every collapsed category replays the downward arrow
                // animation.
                for (VideoCategory current : listeCategories){
                    if (current.getHeader()!=null){
                        if(!current.getCustomRecycler().isExpanded()){
                            if(current.getPositionCategory()==firstPosition){
                                current.setPositionCategory(secondPosition);
                                current.getHeader().getFoldButton().startAnimation(rotateDownward);
                                vcGlobalFirstL.add(current);
                            }else if(current.getPositionCategory()==secondPosition){
                                current.getHeader().getFoldButton().startAnimation(rotateDownward);
                                current.setPositionCategory(firstPosition);
                                vcGlobalSecondL.add(current);
                            }else {
                                current.getHeader().getFoldButton().startAnimation(rotateDownward);
                            }
                        }
                        else {
                            if (current.getPositionCategory()==firstPosition){
                                current.setPositionCategory(secondPosition);
                                vcGlobalFirstL.add(current);
                            } else if (current.getPositionCategory() == secondPosition){
                                current.setPositionCategory(firstPosition);
                                vcGlobalSecondL.add(current);
                            }
                        }
                    }
                }


            }
        });
       // LES VIDEOS
        final VideosListAdapter adapter = new  VideosListAdapter (category, this,false);
        videosListAdapters.put(category.getId(), adapter);
        recyclerView.setAdapter(adapter);
          videosFragmentViewModel.getVideosForCategoryId(category.getId()).observe(getViewLifecycleOwner(), videos -> {
            final long unId = category.getId();
            // A removed adapter means the category was deleted, and the update is ignored.
            if (videosListAdapters.containsKey(unId)) {
                List<Video> videosToRemove = null;
                for (Video video : videos) {
                    // Videos the service reports as unavailable are left out of the displayed
                    // list; the rest get their URI turned into a path by getPath before display.
                    if (!VideoService.isVideoAvailable(getActivity(), video)) {
                        if (videosToRemove==null) {
                            videosToRemove = new ArrayList<>();
                        }
                        videosToRemove.add(video);
                      }else {
                        video.setUriVideo(getPath(getContext(),Uri.parse(video.getUriVideo())));
                      }
                }
                if (videosToRemove!= null)videos.removeAll(videosToRemove);
                videosListAdapters.get(unId).updateList(videos);
           }
        });
        // Registered so refreshCategories can manage its visibility.
        this.customRecycler.add(recyclerView); }

    private void exitVideoDeleteMode() {
        // Header action buttons come back, each adapter leaves delete mode and the queue is
        // emptied; this does nothing when not in delete mode.
        if (this.isInDeleteMode) {
            this.isInDeleteMode = false;
            for (RecyclerViewHeader header : this.categoriesHeaders) {
                header.showActionButtons();
            }
            for (VideosListAdapter adapter : videosListAdapters.values()) {
                adapter.stopDeleteMode();
            }
            this.videosForDeletion.clear();
        }
    }
    private void titleCategoryClicked(VideoCategory category,CustomRecyclerView recyclerView, FloatingActionButton leftFloating, FloatingActionButton rightFloating, RecyclerViewHeader header,View emptyView) {
        // The edited category is saved through the ViewModel, and the category observer redraws
        // it.
        AddVideoCategoryDialog.show(getActivity(), category, editedCategory -> videosFragmentViewModel.updateCategory(editedCategory), videosFragmentViewModel.getStaticCategories());
        this.headerGlobal = header;
        this.recyclerViewGlobal = recyclerView;
        this.leftFloatingGlobal =leftFloating;
        this.rightFloatingGlobal = rightFloating;
        this.emptyViewGlobal = emptyView;
        // The refresh uses the current LiveData value, before the edit has been saved.
        refreshCategories(videosFragmentViewModel.getCategories().getValue());
    }
    private void importVideoClicked(VideoCategory category,CustomRecyclerView recyclerView, FloatingActionButton leftFloating, FloatingActionButton rightFloating, RecyclerViewHeader header,View emptyView) {
        // The dialog is created first so onActivityResult can find it when the picker returns.
        this.importVideoDialog = new ImportVideoDialog(category);
        // The picker offers only openable documents of a video type.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("video/*");
        startActivityForResult(intent, DOCUMENT_PICKER_READ_REQUEST_CODE);
        //---FORCER L'OUVERTURE DE LA CATEGORIE DES QUE L'ON IMPORTE UNE VIDEO
        this.headerGlobal = header;
        this.recyclerViewGlobal = recyclerView;
        this.leftFloatingGlobal =leftFloating;
        this.rightFloatingGlobal = rightFloating;
        this.emptyViewGlobal = emptyView;
    }
    private void noMediaAccessButtonClicked() {
        // When access is still missing, the check has already sent a new permission request.
        if (checkPermissionReadExternalStorage()) {
            videosFragmentViewModel.setHasMediaAccess(true);
            setupUiBasedOnPermissions();
        }
        else videosFragmentViewModel.setHasMediaAccess(false);

    }
    private void addCategoryButtonClicked() {
        // A null category makes the dialog create a new one, which the ViewModel inserts.
        AddVideoCategoryDialog.show(getActivity(), null, (VideoCategory newVideoCategory) -> {
         videosFragmentViewModel.insertCategory(newVideoCategory);  },
         videosFragmentViewModel.getStaticCategories());
    }
    private boolean checkPermissionReadExternalStorage(){
        // Below Marshmallow, permissions are granted at install, so access is assumed. From
        // Marshmallow on, missing access starts a request in both branches and returns false; the
        // answer arrives later in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) ==PackageManager.PERMISSION_GRANTED) return true;
            else {
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        VIDEOS_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        VIDEOS_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                } return false;}
        } else return true;
    }
    @Override
    public void launchVideo(Video video) {
        // Playable videos open the player with the URI string as an extra; others are deleted
        // through the ViewModel and the user is told.
        if (VideoService.isVideoAvailableSnd(getActivity(), video)) {
            Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
            intent.putExtra("com.book.snow.snowboardbook.ui.activities.VideoPlayer", video.getUriVideo());
            startActivity(intent);
        } else {
            videosFragmentViewModel.delete(video);
            Toast.makeText(getActivity(), R.string.videos_fragment_removed_by_user, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * The current visibility decides the direction, and the expanded flag is overwritten from it
     * first. A visible list is then hidden and left collapsed. A hidden list is shown and left
     * expanded.
     */
    private void foldClicked(final VideoCategory category, final CustomRecyclerView recyclerView, final FloatingActionButton leftFloating, final FloatingActionButton rightFloating, final RecyclerViewHeader header,final View emptyView) {
        // The category is given the header and list it was clicked from, so later swaps can reach
        // them.
        if (category != null) {
            category.setHeader(header);
            category.setCustomRecycler(recyclerView);
        }
         if (recyclerView!= null) {
            // The expanded flag is first made to match the current visibility, which then decides
            // the direction.
            if (recyclerView.getVisibility() == View.VISIBLE)
            {
                recyclerView.setExpanded(true);
            } else {
                recyclerView.setExpanded(false);
           }
            ImageButton foldButton = header.getFoldButton();
            if (!recyclerView.isExpanded()) {
                recyclerView.setButtonView();
                // A list with no items shows its empty text instead.
                if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount()!=0){
                }else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                recyclerView.setVisibility(View.VISIBLE);
                foldButton.startAnimation(rotateUpward);
                recyclerView.setExpanded(true);
            } else {
                recyclerView.setButtonView();
                // Collapsing a list with items also hides its arrows; an empty one hides its empty
                // text.
                if(recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount()!=0) {
                    leftFloating.setVisibility(View.GONE);
                    rightFloating.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }
                foldButton.startAnimation(rotateDownward);
                recyclerView.setExpanded(false);
            }
        }  }
    @Override
    public void enterVideoDeleteMode(Video video) {
       }
    private void dispatchTakeVideoIntent(VideoCategory category,CustomRecyclerView recyclerView, FloatingActionButton leftFloating, FloatingActionButton rightFloating, RecyclerViewHeader header,View emptyView){
       this.categoryCamera = category;
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The recording starts only if some app can handle the capture intent; the target views
        // are stored either way.
        if (takeVideoIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
          }
        //---FORCER L'OUVERTURE DE LA CATEGORIE DES QUE L'ON IMPORTE UNE VIDEO
        this.headerGlobal = header;
        this.recyclerViewGlobal = recyclerView;
        this.leftFloatingGlobal =leftFloating;
        this.rightFloatingGlobal = rightFloating;
        this.emptyViewGlobal = emptyView;
    }
    private void videoRecorderEdit(VideoCategory videoCategory){
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.edit_name_video_camera_recorder, null);
        // The title box is prefilled with a timestamp and fully selected, so typing replaces it.
        final EditText edt = (EditText) dialogView.findViewById(R.id.edt_comment);
        edt.setText(giveDefaultTitle());
        edt.setSelectAllOnFocus(true);
        final ImageView submitButton = (ImageView) dialogView.findViewById(R.id.buttonSubmit);
        final ImageView cancelButton = (ImageView) dialogView.findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //call update and dismiss
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inserts only when a recorded URI is pending, with the position one past the
                // category's current count (positions count from 1). Afterwards the target
                // category is opened if collapsed.
                if ( tempVideoUri!= null){
                    final Video video = new Video();
                    video.setIdCategory(videoCategory.getId());
                    video.setTitle(edt.getEditableText().toString());
                    video.setUriVideo(tempVideoUri.toString());
                    video.setPosition(videosListAdapters.get(video.getIdCategory()).getVideos().size()+1);
                    videosFragmentViewModel.insertVideo(video);
                    tempVideoUri = null;
                }
                dialog.dismiss();
                if(!recyclerViewGlobal.isExpanded()) {
                    headerGlobal.getFoldButton().startAnimation(rotateUpward);
                    foldClicked(videoCategory, recyclerViewGlobal, leftFloatingGlobal, rightFloatingGlobal, headerGlobal,emptyViewGlobal);
                }
            }
        });
        // The keyboard opens together with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.setView(dialogView);
        dialog.show();
    }
    /**
     * Builds a title as year, month, day, "_", hour, minute, second, with no zero padding.
     * Example: for the 7th of month 3 at 9:05:02, the part after the year is "37_952".
     */
    private static String giveDefaultTitle(){
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        String year = calendar.get(Calendar.YEAR)+"";
        // The addition happens before the string concatenation, turning Calendar's 0-based month
        // into 1 to 12.
        String month = calendar.get(Calendar.MONTH)+1+"";
        String day = calendar.get(Calendar.DAY_OF_MONTH)+"";
        String hour = calendar.get(Calendar.HOUR_OF_DAY) + "";
        String minute = calendar.get(Calendar.MINUTE) + "";
        String second = calendar.get(Calendar.SECOND) + "";
        return ""+year+month+day+"_"+hour+minute+second;
    }
   @Override
   public void addVideoForDeletion(Video video) {
        // Duplicates are not checked; removal and contains go by equals.
        this.videosForDeletion.add(video);
    }
    @Override
    public void removeVideoFromDeletion(Video video) {
        videosForDeletion.remove(video);
    }
    @Override
    public boolean isVideoForDeletion(Video video) {
        return videosForDeletion.contains(video);
    }
   private void addListeCategorie(VideoCategory videoCatgory){
        // A category already in the list by equals is not added again, so rebuilds don't duplicate
        // entries.
        if(!listeCategories.contains(videoCatgory)){
            this.listeCategories.add(videoCatgory);
        }
    }
    private void setcontainerViewIndexUpdate(VideoCategory videoCategory ,View targetContainer , int place){
        // Saves the category's new index; the view passed in is not used.
        videosFragmentViewModel.updatePosiCategory(videoCategory.getId(), place);
    }

    /**
     * Attached to every category container and to the delete button, so one drag sends each event
     * to all of them.
     */
    class MyDragListener implements View.OnDragListener {


        @Override
        public boolean onDrag(View v, DragEvent event) {
                initDragListener(event);
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:{
                        // DRAG_STARTED reaches every listener; only the first one swaps in the
                        // delete button, because the flag is set right after.
                        if (!isInDeleteMode) {
                            showHideRecycleBin();
                            isInDeleteMode = true;

                         }
                        break;
                    }
                    case DragEvent.ACTION_DRAG_ENTERED: {
                        // Hovering over the delete button shows the circle and raises the button
                        // above other views.
                        if (v instanceof FloatingActionButton) {
                            circleDeletionAnimation.getChildAt(0).setVisibility(View.VISIBLE);
                            v.bringToFront();
                        }
                        break;
                    }
                    case DragEvent.ACTION_DRAG_LOCATION: {
                        // Only card drags over a category container scroll vertically and compute
                        // a slot; a collapsed target puts the card after its last video.
                        if (viewDrag instanceof CardView) {
                            if (!(v instanceof  FloatingActionButton)) {
                                verticalScrolling(v,event);
                                View targetCategory = v.findViewById(R.id.relative_layout_category);
                                CustomRecyclerView targetVideoRecyclerView = (CustomRecyclerView) targetCategory.findViewById(R.id.recycler_view_container_recycler_view);
                                int targetVideoCount = getCategoryLength(getTargetCategory(v));
                                if (targetVideoRecyclerView.isExpanded() ){
                                    // laisser slide et place card view
                                    locationInCategory(v,event,targetVideoRecyclerView );
                                }else
                                {
                                    positionInCategory = targetVideoCount+1;
                                }
                            }
                        }
                        break;
                    }
                    case DragEvent.ACTION_DRAG_EXITED: {
                        // Leaving the delete button hides the circle again.
                        if (v instanceof FloatingActionButton) {
                            refreshCategories(videosFragmentViewModel.getCategories().getValue());
                            circleDeletionAnimation.getChildAt(0).setVisibility(View.GONE);
                        }
                        break;
                    }
                    case DragEvent.ACTION_DROP: {
                        if (viewDrag instanceof CardView) {
                            // A card dropped on the delete button is deleted; dropped on a
                            // category, it is moved there.
                            if (v instanceof FloatingActionButton) {
                                deleteVideo(event);
                            } else {
                                viewGroupGlobal = ownerContainer;
                                VideoCategory videoCategory = getTargetCategory(ownerContainer);
                                TextView unButton  =  viewDrag.findViewById(R.id.video_card_item_text);
                                long videoId = (Long)unButton.getTag();
                                final List<Video> videos = videosListAdapters.get(videoCategory.getId()).getVideos();
                                Video video = getVideoByCategory(videoCategory, videoId);
                                // The card leaves the source list first, so the source can be
                                // renumbered and the target counts exclude it.
                                videos.remove(video);
                               setTargetCategoryInformations(v);
                               VideoCategory targetCategory = getTargetCategory(v);
                                 final List<Video> targetVideos = videosListAdapters.get(targetCategory.getId()).getVideos();
                                int pointerXposition =Math.round(event.getX())+ recyclerViewGlobal.getDx();
                                // Without a slot from location events, one is computed from the
                                // drop point shifted left by half a slot width. Example: range
                                // 1200 with 2 target videos shifts the pointer by 1200/6 = 200
                                // pixels.
                                if(positionInCategory ==-1){
                                    positionInCategory=getPos(pointerXposition-(recyclerViewGlobal.computeHorizontalScrollRange()/(2*(targetVideos.size()+1))),
                                            recyclerViewGlobal.computeHorizontalScrollRange(),targetVideos.size());
                                }

                                Video movedVideo = changeCategory(video, targetCategory.getId(), positionInCategory);
                                // The source is renumbered only when it differs from the target,
                                // because the target loop below renumbers its own list.
                                if (videoCategory.getId()!= targetCategory.getId()){
                                    //update positions in the source category
                                    updateCategory(videos);
                                }
                                // The target is numbered from 1, leaving a gap at the chosen slot.
                                // Example: [A, B, C] with slot 2 gives A=1, the moved video 2, B=3
                                // and C=4.
                                if(targetVideos.size() !=0){
                                    int place = 0;
                                    for (Video  vd : targetVideos) {
                                        place++;
                                        if (place == positionInCategory ){
                                            movedVideo.setPosition(place);
                                            videosFragmentViewModel.updatePositionInCategory(movedVideo.getIdVideo(), positionInCategory );
                                            place++;
                                        }
                                        vd.setPosition(place);
                                        videosFragmentViewModel.updatePositionInCategory(vd.getIdVideo(), place);
                                    }
                                }
                                // A slot past the last video is never reached in the loop, so the
                                // moved video's position is saved here.
                                if(targetVideos.size()<positionInCategory){
                                    videosFragmentViewModel.updatePositionInCategory(movedVideo.getIdVideo(), positionInCategory );
                                }
                                // The displayed list gets the video at the 0-based index matching
                                // its 1-based slot.
                                videosListAdapters.get(targetCategory.getId()).getVideos().add(positionInCategory-1,movedVideo);
                                refreshCategories(videosFragmentViewModel.getCategories().getValue());
                                updateTargetCategoryView(targetVideos);
                          }
                            // The dragged card view is removed from its old list.
                            owner.removeView(viewDrag);
                              showHideRecycleBin();
                              circleDeletionAnimation.getChildAt(0).setVisibility(View.GONE);
                            break;

                        } else {
                            if (v instanceof FloatingActionButton) {
                                // A dropped container's header title tag holds its category;
                                // deletion waits for confirmation.
                                VideoCategory vc = (VideoCategory) viewDrag.findViewById(R.id.recycler_view_header_title).getTag();
                                deleteCategory(vc);
                            }
                            break;

                        }
                      }
                    case DragEvent.ACTION_DRAG_ENDED: {//reset everything
                        // DRAG_ENDED reaches every listener, and the dragged view is made visible
                        // again on the next frame.
                        View view = (View) event.getLocalState();
                        view.post(new Runnable() {
                            @Override
                            public void run()
                            {
                                view.setVisibility(View.VISIBLE);
                            }
                        });
                        if (viewDrag instanceof CardView) {
                            // When the bin's listener receives the end, the categories are only
                            // refreshed.
                            if (v instanceof FloatingActionButton) {
                                refreshCategories(videosFragmentViewModel.getCategories().getValue());
                                break;
                            }else {
                                CustomRecyclerView ownerRecyclerView = ownerContainer.findViewById(R.id.recycler_view_container_recycler_view);
                                View ownerEmptyView = ownerContainer.findViewById(R.id.recycler_view_container_empty_text_view);
                                // A source list left empty shows its empty text, and both source
                                // and target are marked expanded.
                                if (ownerRecyclerView.getAdapter() != null && ownerRecyclerView.getAdapter().getItemCount() != 0) {}else {ownerEmptyView.setVisibility(View.VISIBLE);}
                                ownerRecyclerView.setExpanded(true);
                                if (recyclerViewGlobal != null) {recyclerViewGlobal.setExpanded(true);}
                                // The first container to get the end leaves delete mode; the rest
                                // see the flag already cleared.
                                if (isInDeleteMode) {
                                    circleDeletionAnimation.getChildAt(0).setVisibility(View.INVISIBLE);
                                    showHideRecycleBin();
                                    isInDeleteMode = false;}

                                // Each container clamps its own list's offset, and the
                                // drag-tracking fields go back to -1 for the next drag.
                                View referenceView = v.findViewById(R.id.relative_layout_category);
                                CustomRecyclerView referenceRecyclerView = (CustomRecyclerView) referenceView.findViewById(R.id.recycler_view_container_recycler_view);
                                updateScrollingStatus(referenceRecyclerView);
                                referenceRecyclerView.setButtonView();
                                positionScroll=-1;
                                startPosition =-1;
                                positionInCategory = -1;}
                            break;
                            }
                         else {
                            // For a dragged container, the first category listener to get the end
                            // leaves delete mode.
                            if (!(v instanceof  FloatingActionButton)){
                             if (isInDeleteMode) {
                                 circleDeletionAnimation.getChildAt(0).setVisibility(View.INVISIBLE);
                                 showHideRecycleBin();
                                 isInDeleteMode = false;}
                            }
                            break;
                         }
                         }
                    default: {
                        break;}
                }
                // During DRAG_STARTED getResult is false, so true is returned and the view keeps
                // receiving this drag's events.
                return !event.getResult();
            }
        }
        /**
         * Turns a URI into a file-system path where the provider allows it. For document URIs:
         * external-storage ids on the primary volume become the storage root plus the relative
         * path, for example "primary:DCIM/a.mp4" becomes root + "/DCIM/a.mp4"; download ids are
         * queried by number; media ids are queried in the matching MediaStore table. Other content
         * URIs are queried directly and file URIs return their path. Anything else, including
         * non-primary volumes, gives null.
         */
        public static String getPath(Context context, Uri uri){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)){
            if (isExternalStorageDocument(uri)){
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("primary".equalsIgnoreCase(type)){
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }else if(isDownloadsDocument(uri)){
                final String id = DocumentsContract.getDocumentId(uri);
                final Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

                return getDataColumn(context, contentUri, null ,null);

            }else if(isMediaDocument(uri)){
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final  String type = split[0];
                Uri contentUri = null;
                if("image".equals(type)){
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }else if ("video".equals(type)){
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }else if ("audio".equals(type)){
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                // Media document ids look like "type:id"; the part after the colon selects the row
                // by _id.
                final String selection = "_id=?";
                final String[] selectionArgs = new String[]{
                        split[1]
                };

                return getDataColumn(context, contentUri, selection, selectionArgs);
            }

        } else if ("content".equalsIgnoreCase(uri.getScheme())){
            // For this one authority the last path segment is returned without querying.
            if (isGooglePhotosUri(uri)){
                return uri.getLastPathSegment();
            }
            return getDataColumn(context,uri,null,null);
        } else if("file".equalsIgnoreCase(uri.getScheme())){
            return uri.getPath();
        }
        return null;
    }
    /**
     * Reads the _data column of the first row matching the query, or returns null when the cursor
     * is null or empty. The cursor is closed in finally, also when a value is returned.
     */
    public static String getDataColumn( Context context, Uri uri, String selection, String[] selectionArgs){
        Cursor cursor =null;
        final String column ="_data";
        final String[] projection = {column};
        try{
            cursor  = context.getContentResolver().query(
                    uri,
                    projection,
                    selection,
                    selectionArgs,
                    null
            );
            if (cursor!= null && cursor.moveToFirst()){
                final int column_index = cursor.getColumnIndexOrThrow(column);

                return cursor.getString(column_index);
            }
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }
        return null;
    }
    /**
     * Compares the URI authority with the external-storage documents provider.
     */
    public static boolean isExternalStorageDocument(Uri uri){
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }
    /**
     * Compares the URI authority with the downloads documents provider.
     */
    public static boolean isDownloadsDocument(Uri uri){
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Compares the URI authority with the media documents provider.
     */
    public static  boolean isMediaDocument(Uri uri){
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
    /**
     * Compares the URI authority with one fixed photos-provider string.
     */
    public static boolean isGooglePhotosUri(Uri uri){
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }
    /**
     * Callback contract for passing on a chosen video's URI.
     */
    public interface VideosFragmentVideoSelectionInterface {
        void videoSelected(Uri videoUri);
    }
    /**
     * The first call turns on category drag mode. It makes every container draggable and turns off
     * title clicks; a long press on a title then drags its container (to the bin). The second call
     * leaves the mode by detaching and re-attaching the fragment, which rebuilds all category views.
     */
    public boolean toggleCategoryDragMode (){

        if(categoryIsPresse == false ){
            toastShow(getResources().getString(R.string.mode_drag_active));
            // The add button stays hidden for the whole mode.
            addCategoryActionButton.setVisibility(View.GONE);
            setDragableAction();
            categoryIsPresse = true ;
            for(RecyclerViewHeader r  : headerTextclicable){
                // Title clicks are turned off, and so is long-click on the header's parent.
                r.setTextViewclicable(false);
                ((View) r.getParent()).setLongClickable(false);
            }

        }else {
            toastShow(getResources().getString(R.string.mode_drag_desactive));
            categoryIsPresse = false ;
            // Rebuilding the view resets every header and listener to normal, and
            // onActivityCreated clears the flag too.
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }

        // Always returns true.
        return true ;
    }
    private void setDragableAction() {
        final DragLinearLayout dragLinearLayout = categoriesLinearLayout;
        // Each current container becomes its own drag handle, so pressing anywhere on it can start
        // a reorder; containers inserted later are not included.
        for (int i = 0; i < dragLinearLayout.getChildCount(); i++) {
            final View dragView = dragLinearLayout.getChildAt(i);
            final View handleView = dragView ;
            dragLinearLayout.setViewDraggable(dragView, handleView);
        }
    }
    private void toastShow(String chaine){
        // Shows a centred, short toast with the custom layout and the drag-mode icon beside the
        // given text.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast,
                        (ViewGroup) getView().findViewById(R.id.toast_layout_root));

                ImageView image = (ImageView) layout.findViewById(R.id.image);
                image.setImageResource(R.drawable.ic_categorie_drag_active);
                TextView text = (TextView) layout.findViewById(R.id.text);
                text.setText(chaine);

                Toast toast = new Toast(getContext());
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();

    }
    @Override
    public void editVideo(Video video, VideoCategory videoCategory) {
        // Same dialog as for a recording, prefilled with the video's current title.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.edit_name_video_camera_recorder, null);
        final EditText edt = (EditText) dialogView.findViewById(R.id.edt_comment);
        edt.setText(video.getTitle());
        edt.setSelectAllOnFocus(true);
        final ImageView submitButton = (ImageView) dialogView.findViewById(R.id.buttonSubmit);
        final ImageView cancelButton = (ImageView) dialogView.findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //call update and dismiss
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is set on the shown object and saved, then headers and adapters are
                // refreshed.
                video.setTitle(edt.getEditableText().toString());
                videosFragmentViewModel.editVideoTitle(video,edt.getEditableText().toString());
                refreshCategories(videosFragmentViewModel.getCategories().getValue());
                dialog.dismiss();
            }
        });
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.setView(dialogView);
        dialog.show();
    }
    /**
     * Starts a platform drag of a category container on long press, but only while category drag
     * mode is on.
     */
    private class CategoryOnLongClickListener implements View.OnLongClickListener {

        /**
         * The category container that gets dragged; it becomes the drag's local state, so
         * MyDragListener treats it as a category rather than a card.
         */
        private View viewToBeDragged;

        CategoryOnLongClickListener (View viewToBeDragged){
            this.viewToBeDragged = viewToBeDragged;
        }
        @Override
        public boolean onLongClick(View v) {
            // Outside drag mode the long press is consumed and no drag starts.
            if (!categoryIsPresse) {
                return true;
            } else {
                View.DragShadowBuilder shadow = new View.DragShadowBuilder(this.viewToBeDragged);
                // No clip data is sent, since the listeners only read the local state view.
                viewToBeDragged.startDrag(null, shadow, viewToBeDragged, 0);
            }
            return false;
        }

    }

}
