/*
 * Shows the replies to one comment as rows of reply text and date. CommentAdapter creates one of
 * these for each comment row and calls setItems on every bind, which replaces the rows and
 * refreshes the list.
 */
package com.sytalio.minecrafte.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytalio.minecrafte.keys.CommentKeys;
import com.darcyminecr.minecrafte.R;

import lib.base.core.data.DataMap;

import java.util.ArrayList;

public class CommentReplyAdapter extends RecyclerView.Adapter<CommentReplyAdapter.ReplyViewHolder> {
    Activity activity;

    private ArrayList<DataMap> items = new ArrayList<>();
    public CommentReplyAdapter(Activity activity) {
        super();
        this.activity = activity;



    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Each position is its own view type, so a row holder is reused only at the position it was
     * created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }



    public DataMap getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(ReplyViewHolder viewHolder, int i) {
        DataMap item = getItem(i);

        viewHolder.contentText.setText(item.getString(CommentKeys.comment,""));
        viewHolder.timeText.setText(item.getString(CommentKeys.commentDate,""));

    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cmt_reply, viewGroup, false);
        return new ReplyViewHolder(view);
    }

    /**
     * Clears first, then copies each map in input order; an empty list leaves no reply rows, which
     * is what CommentAdapter passes when parsing fails.
     */
    public void setItems(ArrayList<DataMap> items) {

        this.items.clear();
        for (int i = 0; i < items.size(); i++) {
            DataMap item = items.get(i);
                this.items.add(item);

        }
        notifyDataSetChanged();
    }


    public class ReplyViewHolder extends RecyclerView.ViewHolder {

        TextView contentText;
        TextView timeText;

        /**
         * Looks up the reply text and time views once, so binding only sets their text.
         */
        public ReplyViewHolder(View itemView) {
            super(itemView);

            contentText = (TextView) itemView.findViewById(R.id.tvContentReply);
            timeText = (TextView) itemView.findViewById(R.id.tvTimeReply);



        }




    }
}
