/*
 * Shows one item passed in through the launching Intent: its image, description, counters, a like
 * toggle, a comment popup, a list of related items and a download button. Every server call goes
 * through ApiRequestTask with a numeric request id and reports to the single shared callback,
 * which switches on that id to store the like state, fill the comment list, fill the related list
 * or reload comments. The page, limit and canShowMore fields are shared by the comment and
 * related-item requests. Downloads go through requestDownload, which picks a subscription,
 * one-time product or ad route. startDownload then checks the storage permission and runs
 * DownloadTask, which writes the file to external storage and offers to open it.
 */
package com.sytalio.minecrafte;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytalio.minecrafte.adapter.CommentAdapter;
import com.sytalio.minecrafte.adapter.ItemAdapter2;
import com.sytalio.minecrafte.action.ConfirmCallback;
import com.sytalio.minecrafte.action.DialogCallback;
import com.sytalio.minecrafte.action.DialogHelper;
import com.sytalio.minecrafte.action.PermissionHelper;
import com.sytalio.minecrafte.ads.AdConfig;
import com.sytalio.minecrafte.ads.AdsManager;
import com.sytalio.minecrafte.ads.RewardListener;
import com.sytalio.minecrafte.analytics.AnalyticsTracker;
import com.sytalio.minecrafte.api.AdPreferences;
import com.sytalio.minecrafte.api.ApiRequestTask;
import com.sytalio.minecrafte.keys.CategoryKeys;
import com.sytalio.minecrafte.keys.ItemKeys;
import com.darcyminecr.minecrafte.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import lib.base.core.data.DataMap;
import lib.common.base.task.BaseTask;
import lib.common.base.task.TaskListener;
import lib.core.base.util.KeyboardUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Relies on BaseActivity for initBaseViews, showLoading, hideLoading and showToast, all called
 * from the code below.
 */
public class ItemDetailActivity extends BaseActivity {

    //═══════════════════════════════════════════════════════════════════════════════════════════════════
    // FIELDS

    DataMap itemData = new DataMap();
    /**
     * Overwritten in loadItemData from the Intent extras; category and type are passed to
     * trackEvent in the purchase dialogs, and a type of "notifi" makes onDestroy start
     * MainActivity.
     */
    String category = "";
    String type = "";
    /**
     * Id of the shown item, sent as pid for the view count, the comment fetch and comment posting.
     */
    String postId = "";
    /**
     * Latest text of the comment box; the TextWatcher updates it and the send click reads it
     * again.
     */
    String commentText;
    /**
     * Replaced with a fresh window each time showCommentPopup runs; the popup's back button
     * dismisses whichever window this field holds.
     */
    PopupWindow popupWindow;

    TextView tvDescription;
    TextView tvVersion;

    TextView tvLike;
    TextView tvView;
    TextView tvDownload;
    TextView tvComment;

    /**
     * Local like state, first read from AdPreferences and then flipped by toggleLike; it is
     * written back to preferences only when a reaction request (id 3) succeeds.
     */
    boolean liked;
    /**
     * Post id captured on each like click; callback case 3 stores the like state under this key.
     */
    String likePostId = "post_id";
    TextView tvSetLike;
    ImageView imgLike;
    LinearLayout likeButton;

    CommentAdapter commentAdapter;
    ArrayList<DataMap> commentList;
    LinearLayout commentButton;
    View btnDownload;
    /**
     * When true, both the free route and the IAP-dialog cancel route go straight to startDownload
     * and skip the watch-ad dialog.
     */
    boolean unlocked = false;
    /**
     * Displayed like counter: starts from the item's postLike value, gains one if the item is
     * already liked locally, and toggleLike keeps it from dropping below zero.
     */
    int likeCount = 0;

    TextView tvtypeTitle;
    TextView tvtypeDown;
    ImageView imgView;
    ItemAdapter2 itemAdapter;
    RecyclerView rcItemSmall;

    /**
     * Shared paging state: a returned page whose size equals limit advances page by one and sets
     * canShowMore back to true.
     */
    int page = 1;
    int limit = 10;
    /**
     * Guard for loadCommentsIfNeeded; it is cleared before each fetch so repeated calls do not
     * queue extra requests, and only a full page sets it again.
     */
    Boolean canShowMore = true;

    /**
     * Container handed to the banner ad in onCreate.
     */
    LinearLayout adsLayout;

    //═══════════════════════════════════════════════════════════════════════════════════════════════════
    // ACTIVITY LIFECYCLE

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail);

        // bindViews has to run first because loadItemData writes text and attaches listeners to
        // the views it looks up.
        bindViews();
        loadItemData();

        // Runs after bindViews so adsLayout is already resolved when the banner is attached.
        AdsManager.getInstance(this).showBanner(adsLayout, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked on every destroy, so leaving this screen while type is "notifi" starts
        // MainActivity.
        if (type.equals("notifi")) {
            Intent it = new Intent(this, MainActivity.class);
            startActivity(it);
        }
    }

    //═══════════════════════════════════════════════════════════════════════════════════════════════════
    // INITIALIZATION

    private void bindViews() {
        // Placeholder window so the field is non-null before showCommentPopup builds the real one.
        popupWindow = new PopupWindow(this);
        adsLayout = findViewById(R.id.layoutAds);

        imgView = findViewById(R.id.img);

        tvDescription = findViewById(R.id.tvDescription);
        tvVersion = findViewById(R.id.tvVersion);

        tvLike = findViewById(R.id.tvLike);
        tvView = findViewById(R.id.tvView);
        tvDownload = findViewById(R.id.tvDownload);
        tvComment = findViewById(R.id.tvComment);

        likeButton = findViewById(R.id.lnClickLike);
        tvSetLike = findViewById(R.id.tvSetLike);
        imgLike = findViewById(R.id.imgLike);

        commentButton = findViewById(R.id.lnComment);
        btnDownload = findViewById(R.id.btnDownload);

        tvtypeTitle = findViewById(R.id.tvType);
        tvtypeDown = findViewById(R.id.tvDownloadFree);

        itemAdapter = new ItemAdapter2(this);
        rcItemSmall = findViewById(R.id.listItemSmall);
        // Nested scrolling is turned off, so the related list scrolls with its surrounding layout
        // instead of on its own.
        rcItemSmall.setNestedScrollingEnabled(false);
        // Tells RecyclerView that adapter changes do not change the list's own size.
        rcItemSmall.setHasFixedSize(true);
        rcItemSmall.setItemAnimator(new DefaultItemAnimator());
        rcItemSmall.setLayoutManager(new LinearLayoutManager(this));
        rcItemSmall.setAdapter(itemAdapter);

        initBaseViews(this);
    }

    private void loadItemData() {
        // The launching Intent must carry a DataMap under "data"; every value shown below is read
        // from it.
        itemData = getIntent().getParcelableExtra("data");
        category = getIntent().getStringExtra("category");
        type = getIntent().getStringExtra("type");

        // likeCount is read as a number, while tvLike first shows the raw string; the two differ
        // only after the liked branch rewrites tvLike.
        likeCount = itemData.getInt(ItemKeys.postLike, 0);
        postId = itemData.getString(ItemKeys.postId, "");

        tvLike.setText(itemData.getString(ItemKeys.postLike,""));
        tvView.setText(itemData.getString(ItemKeys.views,""));
        tvDownload.setText(itemData.getString(ItemKeys.download,""));

        // Example: with postLike 12 and the item stored as liked, likeCount becomes 13 and tvLike
        // shows "13"; when it is not liked, tvLike keeps the server text "12".
        liked = AdPreferences.isLiked(itemData.getString(ItemKeys.postId,""), this);
        if (!liked) {
            likeButton.setBackground(getResources().getDrawable(R.drawable.custom_unlike));
            tvSetLike.setText("Like this");
            tvSetLike.setTextColor(getResources().getColor(R.color.black_overlay));
            imgLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_black));
        } else {
            likeCount++;
            tvLike.setText(""+ likeCount);
            likeButton.setBackground(getResources().getDrawable(R.drawable.custom_like));
            tvSetLike.setText("Liked!");
            tvSetLike.setTextColor(getResources().getColor(R.color.white));
            imgLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlike));
        }

        // Request id 5 has no success case in the callback, so only its error shows up, as a
        // toast.
        sendCount(postId, "view", 5);
        // The title is read with a CategoryKeys key from the item data.
        tvtypeTitle.setText(itemData.getString(CategoryKeys.name,""));

        // Show the category thumbnail first, then replace it with the item image
        ImageLoader.getInstance().displayImage(itemData.getString(CategoryKeys.thumbnail, ""), this.imgView,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Chaining the item image inside the listener means it is requested only
                        // after the thumbnail request finishes, whether it succeeded or failed; a
                        // cancelled thumbnail load leaves the view unchanged.
                        ImageLoader.getInstance().displayImage(itemData.getString(ItemKeys.image,""),
                                imgView, MyApplication.createImageOptions());
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // A failed thumbnail still leads to the item image, so the image view is
                        // not left empty just because the thumbnail is missing.
                        ImageLoader.getInstance().displayImage(itemData.getString(ItemKeys.image,""),
                                imgView, MyApplication.createImageOptions());
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });

        tvDescription.setText(itemData.getString(ItemKeys.description,""));
        tvVersion.setText("Version: " + itemData.getString(ItemKeys.version,""));

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.getInstance(ItemDetailActivity.this).logEvent("Click_Download");
                requestDownload();
            }
        });
        // The button is hidden when there is no file URL, because getDownloadPath and DownloadTask
        // both parse that URL.
        if (itemData.getString(ItemKeys.file,"").isEmpty()) btnDownload.setVisibility(View.GONE);

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the stored state again before each toggle, so liked matches the last like
                // or unlike the server confirmed.
                likePostId = itemData.getString(ItemKeys.postId, "");
                liked = AdPreferences.isLiked(likePostId, ItemDetailActivity.this);
                toggleLike(likePostId);
            }
        });

        // The adapter is created here, before any popup exists, so the first comment page can be
        // loaded into it right away.
        commentAdapter = new CommentAdapter(this);
        // The first call clears canShowMore and fetches the current page of comments.
        loadCommentsIfNeeded();
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCommentPopup();
            }
        });

        // Related items use the same page and limit fields as the comment request just sent.
        loadRelatedItems();
    }

    //═══════════════════════════════════════════════════════════════════════════════════════════════════
    // COMMENT

    private void showCommentPopup() {
        // Inflating with a null root drops the layout's root parameters; the popup size is set
        // explicitly on the next lines.
        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_window_cmt, null);

        // Each opening builds a new window, and the field is updated so the back button dismisses
        // this one.
        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
        popupWindow.setTouchable(true);
        // A focusable popup lets the EditText inside it take keyboard input.
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(commentButton, Gravity.BOTTOM, 0, 0);

        RecyclerView rcView = popupView.findViewById(R.id.rcView);
        TextView tvtypeCmt = popupView.findViewById(R.id.tvtypeComt);
        ImageView imgBack = popupView.findViewById(R.id.imgBack);
        tvtypeCmt.setText("Comment");

        EditText edtCmt = popupView.findViewById(R.id.edtCmt);
        ImageView imgSend = popupView.findViewById(R.id.imgSendCmt);

        edtCmt.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which is why list
        // touches and the back button both call hideKeyboard.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        rcView.setHasFixedSize(true);
        rcView.setItemAnimator(new DefaultItemAnimator());
        rcView.setLayoutManager(new LinearLayoutManager(this));
        rcView.setAdapter(commentAdapter);
        rcView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                final int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_POINTER_UP:
                        KeyboardUtils.hideKeyboard(ItemDetailActivity.this, edtCmt);
                        break;
                }
                // Returning false leaves the touch to the RecyclerView, so the list still scrolls
                // after the keyboard is hidden.
                return false;
            }
        });

        edtCmt.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only empty text hides the send icon; whitespace-only text still shows it and is
                // rejected by the trim check on send.
                commentText = s.toString();
                if (!commentText.isEmpty()) {
                    imgSend.setVisibility(View.VISIBLE);
                } else {
                    imgSend.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(ItemDetailActivity.this, edtCmt);
                popupWindow.dismiss();
            }
        });

        imgSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentText = edtCmt.getText().toString();

                // A blank or whitespace-only comment returns before showLoading, so no request is
                // sent and no loading state is left open.
                if (commentText.trim().length() == 0) {
                    return;
                }

                showLoading();
                // The device's ANDROID_ID is sent as client_id, and parent_id is sent empty.
                String clientId = Settings.Secure.getString(getContentResolver(), "android_id");
                postComment(postId, "", clientId, commentText);
                // The box is cleared as soon as the request is sent; callback case 7 then resets
                // paging and fetches comments again.
                edtCmt.setText("");
            }
        });
    }

    //═══════════════════════════════════════════════════════════════════════════════════════════════════
    // API REQUESTS

    public void toggleLike(String id){
        // The button and counter change at once, before the server answers; the new state reaches
        // preferences only through callback case 3.
        if (!liked) {
            sendReaction(id, "like");
            likeButton.setBackground(getResources().getDrawable(R.drawable.custom_like));
            tvSetLike.setText("Liked!");

            tvSetLike.setTextColor(getResources().getColor(R.color.white));
            imgLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlike));
            likeCount++;
            tvLike.setText(""+ likeCount);
            liked = true;
        } else {
            sendReaction(id, "unlike");
            likeButton.setBackground(getResources().getDrawable(R.drawable.custom_unlike));
            tvSetLike.setText("Like this");

            tvSetLike.setTextColor(getResources().getColor(R.color.black_overlay));
            imgLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_black));
            // Keeps the counter at zero or above when the starting count was already 0.
            if (likeCount > 0) likeCount--;
            tvLike.setText(""+ likeCount);
            liked = false;
        }
    }

    /**
     * Sends pid, per_page = limit and page under the "parram" key; the result comes back in
     * callback case 6.
     */
    private void fetchComments() {
        DataMap params = new DataMap();
        params.putString("pid", postId);
        params.putInt("per_page", limit);
        params.putInt("page", page);

        BaseTask request = new ApiRequestTask(callback, 6, this);
        request.putParam("parram", params);
        request.execute();
    }

    /**
     * postId is the item id, authorId is sent as parent_id, and success is handled by callback
     * case 7.
     */
    private void postComment(String postId, String authorId, String clientId, String content) {
        DataMap params = new DataMap();
        params.putString("pid", postId);
        params.putString("parent_id", authorId);
        params.putString("client_id", clientId);
        params.putString("content", content);

        BaseTask request = new ApiRequestTask(callback, 7, this);
        request.putParam("parram", params);
        request.execute();
    }

    /**
     * The ID argument selects the callback case for the reply; this class calls it only with 5.
     */
    private void sendCount(String post_id, String action, int ID) {
        DataMap params = new DataMap();
        params.putString("postcount", action);
        params.putString("pid ", post_id);
        params.prepare();

        BaseTask request = new ApiRequestTask(callback, ID, this);
        request.putParam("parram", params);
        request.execute();
    }

    /**
     * Uses request id 3, whose success stores the like state for likePostId.
     */
    private void sendReaction(String post_id, String action) {
        DataMap params = new DataMap();
        params.putString("reaction", action);
        params.putString("pid ", post_id);
        params.prepare();

        BaseTask request = new ApiRequestTask(callback, 3, this);
        request.putParam("parram", params);
        request.execute();
    }

    //═══════════════════════════════════════════════════════════════════════════════════════════════════
    // CALLBACKS

    TaskListener callback = new TaskListener() {

        @Override
        public void onError(int apiId, String errorMessage) {
            super.onError(apiId, errorMessage);
            // Only these request ids show the error text as a toast; every error, listed or not,
            // ends with hideLoading.
            if (apiId ==3 || apiId ==4 || apiId ==5 || apiId ==6 || apiId ==7 || apiId ==9){
                Toast.makeText(ItemDetailActivity.this, errorMessage, Toast.LENGTH_LONG).show();
            }
            hideLoading();
        }

        @Override
        public void onSuccess(int apiId, Object result, String nextPageToken) {
            super.onSuccess(apiId, result, nextPageToken);
            switch (apiId) {
                case 9:
                    // Related items come back through the commentList field too and are shown in
                    // itemAdapter, not the comment adapter.
                    commentList = (ArrayList) result;
                    if (page == 0){
                        itemAdapter.setItems(commentList);
                    } else {
                        itemAdapter.refreshItems(commentList);
                    }
                    // Example: with limit 10, a reply of 10 items moves page from 1 to 2 and
                    // re-enables canShowMore; a reply of 7 leaves both unchanged.
                    if (commentList.size() == limit){
                        page++;
                        canShowMore = true;
                    }
                    break;
                case 6:
                    commentList = (ArrayList) result;
                    // The counter shows the size of the latest page, not a running total, so with
                    // limit 10 it reads at most 10.
                    tvComment.setText(""+commentList.size());
                    if (page == 0){
                        commentAdapter.setItems(commentList);
                    } else {
                        // Pages after the first are appended to the comments already in the
                        // adapter.
                        commentAdapter.addItems(commentList);
                    }
                    if (commentList.size() == limit){
                        page++;
                        canShowMore = true;
                    }
                    break;
                case 7:
                    // After a successful post, paging goes back to page 1 and comments are fetched
                    // again.
                    page = 1;
                    fetchComments();
                    break;
                case 3:
                    // Stores the value of liked at the moment the reply arrives, under the post id
                    // captured on the last like click.
                    AdPreferences.setLiked(likePostId, ItemDetailActivity.this, liked);
                    break;
                default:
                    break;
            }
            // Runs after every success case, which pairs with the showLoading call made before
            // posting a comment.
            hideLoading();
        }

    };

    //═══════════════════════════════════════════════════════════════════════════════════════════════════
    // RELATED ITEMS

    public void loadCommentsIfNeeded() {
        // Returns early while a fetch is running or after the last page came back short of limit.
        if (!canShowMore) return;
        canShowMore = false;
        fetchComments();
    }

    public void loadRelatedItems() {
        DataMap params = new DataMap();
        // The category id comes from AdPreferences rather than from the item, and paging uses the
        // same page field as comments.
        params.putString("cat", AdPreferences.getTypeCatId(this));
        params.putInt("per_page", limit);
        params.putInt("page", page);

        BaseTask request = new ApiRequestTask(callback, 9, this);
        request.putParam("parram", params);
        request.execute();
    }

    //═══════════════════════════════════════════════════════════════════════════════════════════════════
    // AD & MONETIZATION

    public void requestDownload() {
        // Routes are checked in order: subscription mode first, then one-time product mode, then
        // the ad/free route; only the first two reach the IAP dialog, with listener set.
        DialogCallback listener = null;

        if (AdConfig.getInstance(this).isIapEnabled()) {
            // ── IAP subscription mode ──
            AnalyticsTracker.getInstance(this).logEvent("isIAP");

            // An active subscriber downloads at once, with no dialog.
            if (MyApplication.getInstance().hasSubscription()) {
                startDownload();
                return;
            }

            listener = new DialogCallback() {
                @Override
                public void onCancel() {
                    MyApplication.getInstance().trackEvent("DialogIAP->Free", category, type);
                    AnalyticsTracker.getInstance(ItemDetailActivity.this).logEvent("DialogIAP->Free");
                    if (unlocked) {
                        startDownload();
                    } else {
                        showWatchAdDialog();
                    }
                }

                @Override
                public void onConfirm() {
                    MyApplication.getInstance().trackEvent("DialogIAP->Purchases", category, type);
                    AnalyticsTracker.getInstance(ItemDetailActivity.this).logEvent("DialogIAP->Purchases");
                    // In this ConfirmCallback, onCancel is the branch that downloads and onConfirm
                    // the one that shows the billing error.
                    MyApplication.getInstance().subscribe(ItemDetailActivity.this, new ConfirmCallback() {
                        @Override
                        public void onCancel() {
                            startDownload();
                        }

                        @Override
                        public void onConfirm() {
                            showToast("Error Billing!");
                        }
                    });
                }
            };

        } else if (AdConfig.getInstance(this).isProductEnabled()) {
            // ── IAP one-time product mode ──
            AnalyticsTracker.getInstance(this).logEvent("isProduct");

            // A user who already owns the product downloads at once, with no dialog.
            if (MyApplication.getInstance().hasPurchasedProduct()) {
                startDownload();
                return;
            }

            listener = new DialogCallback() {
                @Override
                public void onCancel() {
                    MyApplication.getInstance().trackEvent("DialogIAP->Free", category, type);
                    AnalyticsTracker.getInstance(ItemDetailActivity.this).logEvent("DialogIAP->Free");
                    if (unlocked) {
                        startDownload();
                    } else {
                        showWatchAdDialog();
                    }
                }

                @Override
                public void onConfirm() {
                    MyApplication.getInstance().trackEvent("DialogIAP->Purchases", category, type);
                    AnalyticsTracker.getInstance(ItemDetailActivity.this).logEvent("DialogIAP->Purchases");
                    // Same callback split as the subscription route: onCancel downloads and
                    // onConfirm reports a billing error.
                    MyApplication.getInstance().subscribeProduct(ItemDetailActivity.this, new ConfirmCallback() {
                        @Override
                        public void onCancel() {
                            startDownload();
                        }

                        @Override
                        public void onConfirm() {
                            showToast("Error Billing!");
                        }
                    });
                }
            };

        } else {
            // ── Ads / free mode (no dialog needed) ──
            if (unlocked) {
                startDownload();
            } else if (AdConfig.getInstance(this).isAdsEnabled()){
                // When ads are disabled and the item is not unlocked, the else branch downloads
                // with no gate at all.
                showWatchAdDialog();
            } else startDownload();
            // Returns so the free route never reaches the IAP dialog below.
            return;
        }

        // ── Show IAP choice dialog (cancel=Free, confirm=Purchases) ──
        DialogHelper.showIapDialog(this, listener);
    }

    public void showWatchAdDialog() {
        // The download starts only from onRewarded; closing the dialog, or closing an ad without a
        // reward, never downloads.
        AnalyticsTracker.getInstance(this).logEvent("Unlock");

        DialogCallback listener = new DialogCallback() {
            @Override
            public void onCancel() {
                // User chose to not watch ad
                AnalyticsTracker.getInstance(ItemDetailActivity.this).logEvent("Unlock_Close");
            }

            @Override
            public void onConfirm() {
                // User wants to watch ad → show rewarded with callback
                AnalyticsTracker.getInstance(ItemDetailActivity.this).logEvent("Unlock_Watch");
                AdsManager.getInstance(ItemDetailActivity.this).showRewarded(
                        new RewardListener() {
                            @Override
                            public void onRewarded(String rewardType) {
                                startDownload();
                            }
                        }
                );
            }
        };

        // The title argument is null, so the dialog shows only the message and the two buttons.
        DialogHelper.showConfirmDialog(this, "Watch", "Close", null,
                "You need 50 coins to download. Watch videos get 50 coins free!", listener);
    }

    //═══════════════════════════════════════════════════════════════════════════════════════════════════
    // PERMISSION

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // getInstance is called with this activity before the static check, in the same order as
        // in startDownload.
        PermissionHelper.getInstance(this);
        // Any permission result, whatever its request code, restarts the download once storage
        // write access is granted.
        if (PermissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startDownload();
        }
    }

    //═══════════════════════════════════════════════════════════════════════════════════════════════════
    // DOWNLOAD

    public void startDownload() {
        AnalyticsTracker.getInstance(this).logEvent("Download");

        PermissionHelper.getInstance(this);
        // On false the method stops; after the user answers, onRequestPermissionsResult calls
        // startDownload again.
        if (!PermissionHelper.requestStoragePermission()) {
            return;
        }

        DownloadTask asyncTask = new DownloadTask();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A one-thread executor runs the task, and shutdown lets that thread end once the task
            // finishes without cancelling the task already submitted.
            ExecutorService executor = Executors.newFixedThreadPool(1);
            asyncTask.executeOnExecutor(executor);
            executor.shutdown();
        } else {
            asyncTask.execute();
        }

        // The toast appears at once, before any bytes are read.
        showToast("Start download!");
    }

    public String getDownloadPath() {
        try {
            // Example: ".../files%2Fpack%2Fcastle.zip?alt=media" becomes
            // ".../files/pack/castle.zip?alt=media", the last segment is "castle.zip?alt=media",
            // and the query is dropped to give "castle.zip" under the external storage root.
            String url = itemData.getString(ItemKeys.file,"").replaceAll("%2F", "/");
            String[] urlSegs = url.split("/");
            String fileUrl = urlSegs[urlSegs.length - 1];
            String[] fileTmp = fileUrl.split("\\?");
            String fileName = fileTmp[0];
            return Environment.getExternalStorageDirectory() + "/" + fileName;
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
            // On any parsing error the plain relative name "file.tmp" is returned; DownloadTask
            // and openDownloadedFile both call this method, so they resolve the same path.
            return "file.tmp";
        }
    }

    protected void openDownloadedFile() {
        try {
            String path = getDownloadPath();
            File file = new File(path);
            // The FileProvider authority is the package name, so a provider must be declared under
            // that authority and cover the download path.
            Uri uri = FileProvider.getUriForFile(this, getPackageName(), file);
            // Only a data URI is set, with no MIME type, so the system decides which app handles
            // the file.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception ex) {
            // Any failure, such as a path outside the provider roots or no app to open the file,
            // shows a dialog whose confirm button opens a guide in a browser.
            DialogHelper.showConfirmDialog(this, "User manual", "Close", null,
                    "Minecraft not install", new DialogCallback() {
                        @Override
                        public void onCancel() {
                            // Dialog dismissed
                        }

                        @Override
                        public void onConfirm() {
                            try {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://guide.example/policy/hdsd-app.pdf"));
                                startActivity(browserIntent);
                            } catch (ActivityNotFoundException e) {
                            }
                        }
                    });
            // The exception is tracked after the dialog is shown.
            MyApplication.getInstance().trackException(ex);
        }
    }

    /**
     * onPreExecute shows the progress dialog on the UI thread, doInBackground streams the file,
     * and onProgressUpdate and onPostExecute update the UI; the failed flag carries a background
     * error over to onPostExecute.
     */
    private class DownloadTask extends AsyncTask<Void, String, Void> {

        private ProgressDialog dialog;
        private boolean failed;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                URL url = new URL(itemData.getString(ItemKeys.file,""));
                URLConnection connection = url.openConnection();
                // This connection is used only to read the content length; the bytes come from
                // url.openStream, which opens a second connection.
                connection.connect();

                // Reported as -1 when the server gives no length; progress then stays at 0 for the
                // whole download.
                int lengthOfFile = connection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream());

                String filePath = getDownloadPath();
                OutputStream output = new FileOutputStream(filePath);

                byte data[] = new byte[1024];
                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Example: with 250000 total bytes, after 125000 bytes are read, 125000 * 100
                    // / 250000 = 50; the multiply is done in long, so large files do not overflow
                    // int.
                    int progress = lengthOfFile > 0 ? (int) ((total * 100) / lengthOfFile) : 0;

                    // Progress is passed as a string and parsed back to an int in
                    // onProgressUpdate.
                    String message = "" + progress;
                    publishProgress(message);

                    output.write(data, 0, count);
                }

                // The streams are flushed and closed only when the loop finishes normally.
                output.flush();
                output.close();
                input.close();

            } catch (Exception e) {
                // Any exception, from the URL, connection, file creation or a read or write, marks
                // the download as failed.
                failed = true;
                MyApplication.getInstance().trackException(e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The dialog is dismissed before the failure toast, so the non-cancelable progress
            // dialog never stays on screen.
            if (failed) {
                dialog.dismiss();
                showToast("Download failed!");
                return;
            }
            AnalyticsTracker.getInstance(ItemDetailActivity.this).logEvent("Download_Success");
            dialog.dismiss();
            // The message argument is null, so only the "Download success!" title and the Open and
            // Close buttons are shown.
            DialogHelper.showConfirmDialog(ItemDetailActivity.this, "Open", "Close",
                    "Download success!", null, new DialogCallback() {
                        @Override
                        public void onCancel() {
                            AnalyticsTracker.getInstance(ItemDetailActivity.this).logEvent("Download->Close");
                        }

                        @Override
                        public void onConfirm() {
                            AnalyticsTracker.getInstance(ItemDetailActivity.this).logEvent("Download->Open");
                            openDownloadedFile();
                        }
                    });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The Holo light dialog theme is applied through a ContextThemeWrapper around this
            // activity.
            dialog = new ProgressDialog(new ContextThemeWrapper(ItemDetailActivity.this,
                    android.R.style.Theme_Holo_Light_Dialog));
            dialog.setMessage("Downloading...");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // A horizontal ProgressDialog has a default maximum of 100, which matches the 0 to 100
            // percent values computed in doInBackground.
            dialog.setProgress(Integer.parseInt(progress[0]));
        }
    }

}
