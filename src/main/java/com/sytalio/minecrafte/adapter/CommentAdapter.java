/*
 * Lists comments with their text and date, and each comment row holds a nested list of replies
 * driven by its own CommentReplyAdapter. Binding a comment parses its replies from the childs
 * field and passes them to that row's reply adapter, so the nested list is refilled on every bind.
 * addItems and setItems both replace the whole list.
 */
package com.sytalio.minecrafte.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytalio.minecrafte.keys.CommentKeys;
import com.darcyminecr.minecrafte.R;

import lib.common.base.util.JsonParser;
import lib.base.core.data.DataMap;

import java.util.ArrayList;

import org.json.JSONException;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    Activity activity;

    private ArrayList<DataMap> items = new ArrayList<>();
    public CommentAdapter(Activity activity ) {
        super();
        this.activity = activity;



    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Each position is its own view type, so a holder, and the reply adapter inside it, is reused
     * only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Clears before adding, so it replaces the list just as setItems does and never appends.
     */
    public void addItems(ArrayList<DataMap> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public DataMap getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder viewHolder, int i) {
        DataMap item = getItem(i);
        viewHolder.contentText.setText(item.getString(CommentKeys.comment, ""));
        viewHolder.timeText.setText(item.getString(CommentKeys.commentDate, ""));

        // Replies are stored as JSON inside the comment
        try {
            // A comment without replies yields "", which goes to the parser; on a JSONException
            // the reply list is emptied, so a recycled holder shows no earlier comment's replies.
            ArrayList<DataMap> replies = JsonParser.parseAppUpcoming((item.getString(CommentKeys.childs, "")));
            viewHolder.replyAdapter.setItems(replies);
        } catch (JSONException e) {
            e.printStackTrace();
            viewHolder.replyAdapter.setItems(new ArrayList<>());
        }

    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cmt, viewGroup, false);
        return new CommentViewHolder(view);
    }

    /**
     * Copies each map into the adapter's own list, so later changes to the caller's list do not
     * reach the adapter until it is set again.
     */
    public void setItems(ArrayList<DataMap> items) {
        this.items.clear();
        for (int i = 0; i < items.size(); i++) {
            DataMap item = items.get(i);
            this.items.add(item);
        }
        notifyDataSetChanged();
    }


    /**
     * Each holder creates one reply adapter and one vertical list in its constructor; binding only
     * swaps the data in that adapter.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {


        TextView contentText;
        TextView timeText;
        RecyclerView replyList;
        CommentReplyAdapter replyAdapter;

        public CommentViewHolder(View itemView) {
            super(itemView);

            contentText = (TextView) itemView.findViewById(R.id.tvContent);
            timeText = (TextView) itemView.findViewById(R.id.tvTime);
            replyList = (RecyclerView) itemView.findViewById(R.id.rcItemComment);
            replyAdapter = new CommentReplyAdapter(activity);
            // A fixed size lets the nested list skip measuring itself again when its contents
            // change.
            replyList.setHasFixedSize(true);
            replyList.setItemAnimator(new DefaultItemAnimator());
            replyList.setLayoutManager(new LinearLayoutManager(activity));
            replyList.setAdapter(replyAdapter);
        }


    }

}
