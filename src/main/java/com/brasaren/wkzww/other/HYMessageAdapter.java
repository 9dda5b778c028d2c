/*
 * Shows message rows whose text is prefixed by an inline icon sized to the text's line height.
 * Binding builds an HTML string whose img src is the drawable's resource id as a decimal number.
 * The ImageGetter parses that number back to load and size the drawable, with measureTextHeight
 * supplying the size from font metrics. Clicks on the outer layout pass the position captured at
 * bind time and the tagged model to the listener.
 */
package com.brasaren.wkzww.other;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasaren.wkzww.R;
import com.brasaren.wkzww.model.HYMessageModel;

import java.util.ArrayList;

public class HYMessageAdapter extends RecyclerView.Adapter<HYMessageAdapter.ViewHolder> {
    private ArrayList<HYMessageModel> items = new ArrayList<>();
    private MessageItemClickListener listener;

    public HYMessageAdapter(ArrayList<HYMessageModel> items) {
        this.items = items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView msg;
        public RelativeLayout outLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            msg = (TextView) itemView.findViewById(R.id.msgTv);
            outLayout = (RelativeLayout) itemView.findViewById(R.id.outRl);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hy_message_item, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        HYMessageModel model = items.get(position);
        // Rows with empty text show no text.
        if (!TextUtils.isEmpty(model.getText())) {
            // img 的 src 为图标资源 id
            String html = "<img src='" + R.drawable.hy_message_icon + "'>&nbsp;" + model.getText();
            // Computed once per bind from the TextView's pixel text size and captured by the
            // ImageGetter, which Html.fromHtml calls while it parses.
            final int iconSize = measureTextHeight(holder.msg.getTextSize());
            holder.msg.setText(Html.fromHtml(html, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    // The src written above is the integer resource id, so parsing it gives the
                    // drawable id back.
                    int id = Integer.parseInt(source);
                    Drawable d = ContextCompat.getDrawable(holder.msg.getContext(), id);
                    // Html needs explicit bounds to draw the image. A square the height of a text
                    // line keeps the icon level with the text.
                    d.setBounds(0, 0, iconSize, iconSize);
                    return d;
                }
            }, null));
        } else {
            // Setting empty text explicitly keeps a recycled row from still showing the previous
            // message.
            holder.msg.setText("");
        }
        holder.outLayout.setTag(model);
        holder.outLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemClick(position, (HYMessageModel) v.getTag());
                }
            }
        });
    }

    /**
     * 根据字号计算文字的行高
     */
    public int measureTextHeight(float textSize) {
        // A new Paint with only the size set uses the default typeface, so the result depends on
        // the size alone, not on the TextView's own font.
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The span runs from the top of the tallest glyph down to the descent; ceil and 2 extra
        // pixels round it up. For example, top -38.0 and descent 9.6 give ceil(47.6) + 2 = 50.
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(MessageItemClickListener listener) {
        this.listener = listener;
    }

    public interface MessageItemClickListener {
        void onItemClick(int position, HYMessageModel model);
    }
}
