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

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Shows top-level comments, each with its own nested list of replies.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    Activity activity;

    private ArrayList<d.d.a.c.a> items = new ArrayList<>();
    public CommentAdapter(Activity activity ) {
        super();
        this.activity = activity;


       LayoutInflater.from(activity);


    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Despite its name this replaces the list rather than appending, so it behaves the same as
     * setItems.
     */
    public void addItems(ArrayList<d.d.a.c.a> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public d.d.a.c.a getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder viewHolder, int i) {
        d.d.a.c.a item = getItem(i);
        // The result is discarded; this line has no effect on the row.
        item.d(CommentKeys.postId, "");
        viewHolder.contentText.setText(item.d(CommentKeys.comment, ""));
        viewHolder.timeText.setText(item.d(CommentKeys.commentDate, ""));

        // Replies are stored as JSON inside the comment
        try {
            // A comment without replies yields "", which goes to the parser; on a JSONException
            // the reply list keeps whatever the recycled holder showed before.
            ArrayList<d.d.a.c.a> replies = d.d.a.e.a.a((item.d(CommentKeys.childs, "")));
            viewHolder.replyAdapter.setItems(replies);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cmt, viewGroup, false);
        return new CommentViewHolder(view);
    }

    public void setItems(ArrayList<d.d.a.c.a> items) {
        this.items.clear();
        for (int i = 0; i < items.size(); i++) {
            d.d.a.c.a item = items.get(i);
            this.items.add(item);
        }
        notifyDataSetChanged();
    }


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
            // Every comment row gets its own reply adapter and list, created once per holder.
            replyAdapter = new CommentReplyAdapter(activity);
            // The fixed-size hint is safe only while item changes never alter the nested list's
            // size.
            replyList.setHasFixedSize(true);
            replyList.setItemAnimator(new DefaultItemAnimator());
            replyList.setLayoutManager(new LinearLayoutManager(activity));
            replyList.setAdapter(replyAdapter);
        }


    }

}
