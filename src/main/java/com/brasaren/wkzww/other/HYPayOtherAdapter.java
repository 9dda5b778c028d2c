/*
 * Drives one recycler list for a payment screen. Each row's layout comes from the integer type of
 * its ListItem in items: 1 banner, 2 pay card, 3 pay buttons, 4 agent-pay button, 5 and 6 divider
 * lines, 7 agent-pay option. Tapping a card sets selectedPayItem or selectedOtherItem and redraws
 * every row through notifyDataSetChanged. The button rows then hand whichever item is selected to
 * OnPayItemListener. payItems and otherItems only supply a card's index for its left/right
 * padding, so callers pass all three lists together through updateData. Under a GridLayoutManager,
 * types 2 and 7 take one column and all other rows span the full width.
 */
package com.brasaren.wkzww.other;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.brasaren.wkzww.R;
import com.brasaren.wkzww.model.HYBannerModel;
import com.brasaren.wkzww.model.HYPayItemModel;
import com.brasaren.wkzww.other.http.ApiRequest;
import com.brasaren.wkzww.view.banner.BannerView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;

public class HYPayOtherAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Rows in display order; updateData replaces this list by reference and does not copy it.
     */
    private ArrayList<ListItem> items = new ArrayList<>();
    /**
     * Lookup lists that decide index-based padding; they are not displayed directly.
     */
    private ArrayList<HYPayItemModel> payItems = new ArrayList<>();
    private ArrayList<HYPayItemModel> otherItems = new ArrayList<>();

    private OnPayItemListener listener;

    /**
     * Selected cards are compared by reference (==), so a different model object with equal
     * content does not count as selected. null means nothing is selected, and the button rows pass
     * that null on to the listener.
     */
    private HYPayItemModel selectedPayItem;
    private HYPayItemModel selectedOtherItem;

    /**
     * Full-width banner row; its item view is a BannerView created in code, not inflated.
     */
    public static class BannerHolder extends RecyclerView.ViewHolder {

        private BannerView bannerView;

        public BannerHolder(View itemView) {
            super(itemView);

            bannerView = (BannerView) itemView;
            bannerView.setHeight(87.6f);

            Banner banner = (Banner) bannerView.findViewById(R.id.banner);
            // The cast assumes the banner sits directly inside a FrameLayout in BannerView; it
            // adds a 5dp gap below the banner.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)banner.getLayoutParams();
            params.setMargins(0,0,0,SizeUtils.dp2px(5));

            banner.setLayoutParams(params);
        }


        public void bindData(ArrayList<HYBannerModel> items) {

            if (bannerView != null) {
                bannerView.setData(items);
            }
        }
    }

    /**
     * Inner (non-static) so it can read payItems, the selection fields and the listener of the
     * enclosing adapter.
     */
    public class PayHolder extends RecyclerView.ViewHolder {

        public RelativeLayout outLayout;
        public RelativeLayout selectLayout;
        public ImageView iconView;
        public TextView descView;
        public RelativeLayout signLayout;


        public PayHolder(View itemView) {
            super(itemView);

            outLayout = (RelativeLayout) itemView.findViewById(R.id.outRl);
            selectLayout = (RelativeLayout) itemView.findViewById(R.id.selectRl);
            iconView = (ImageView) itemView.findViewById(R.id.iconIv);
            descView = (TextView) itemView.findViewById(R.id.desTv);
            signLayout = (RelativeLayout) itemView.findViewById(R.id.signRl);
        }


        /**
         * Holders are recycled, so bind first resets the sign badge, click listeners and text.
         * Without this, a view last used for a claimable week card would keep its visible badge
         * and listener when it shows an OWN card.
         */
        public void bind(HYPayItemModel payItem) {

            // The index within payItems, not the adapter position, decides the padding; an item
            // not found gives -1.
            int index = payItems.indexOf(payItem);
            signLayout.setVisibility(View.GONE);
            signLayout.setOnClickListener(null);
            ApiRequest.loadImage(context,payItem.getIcon(),iconView,
                    R.mipmap.hy_pay_holder_icon);

            descView.setText("");

            outLayout.setTag(payItem);
            signLayout.setTag(payItem);

            outLayout.setOnClickListener(null);

            // For example, index 0 gets 10dp left and 5dp right, and index 1 gets 5dp left and
            // 10dp right. An item missing from payItems gives -1, and -1 % 2 is -1 in Java, so it
            // takes the odd-index padding.
            if (index % 2 == 0) {
                outLayout.setPadding(SizeUtils.dp2px(10),SizeUtils.dp2px(5),SizeUtils.dp2px(5),SizeUtils.dp2px(5));
            } else {
                outLayout.setPadding(SizeUtils.dp2px(5),SizeUtils.dp2px(5),SizeUtils.dp2px(10),SizeUtils.dp2px(5));
            }

            if (selectedPayItem == payItem) {
                selectLayout.setBackgroundResource(R.drawable.hy_item_select);
            } else {
                selectLayout.setBackgroundResource(R.color.colorHyBg);
            }

            // OWN cards are selectable. WEEK and MONTH cards are buy-or-claim cards and log a show
            // event on every bind, including each rebind caused by notifyDataSetChanged. A type
            // matching none of the three leaves the card with no click action.
            if (TextUtils.equals("OWN",payItem.getType())) {

                bindOwnCard(payItem);
            } else if (TextUtils.equals("WEEK",payItem.getType())) {

                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("button_show_type","WEEK");
                AnalyticsUtil.onEventWithMap(context,"weekcard_and_monthcard_show_num",hashMap);
                bindWeekCard(payItem);

            } else if (TextUtils.equals("MONTH",payItem.getType())) {

                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("button_show_type","MONTH");
                AnalyticsUtil.onEventWithMap(context,"weekcard_and_monthcard_show_num",hashMap);

                bindMonthCard(payItem);
            }
        }


        /**
         * If the card is not purchased, tapping the whole card asks the listener to buy it; the
         * tag holds the model. If it is purchased and getGet() is true, the sign badge appears,
         * and tapping it logs a click event and asks to claim. If it is purchased and getGet() is
         * false, the card has no action.
         */
        private void bindWeekCard(HYPayItemModel payItem) {

            descView.setTextColor(ContextCompat.getColor(context,R.color.c_3e3e3e));
            descView.setText(payItem.getDesc());

            if (!payItem.getPurchase()) {
                outLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (listener != null) {
                            listener.onWeekCardBuy((HYPayItemModel)view.getTag());
                        }
                    }
                });
            } else if (payItem.getGet()) {

                signLayout.setVisibility(View.VISIBLE);
                signLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (listener != null) {
                            HashMap<String,String> hashMap = new HashMap<>();
                            hashMap.put("button_click_type","WEEK");
                            AnalyticsUtil.onEventWithMap(context,"weekcard_and_monthcard_get_click",hashMap);
                            listener.onWeekCardGet();
                        }
                    }
                });
            }
        }


        /**
         * Same flow as bindWeekCard, with the MONTH callbacks, analytics value and text colour.
         */
        private void bindMonthCard(HYPayItemModel payItem) {

            descView.setTextColor(ContextCompat.getColor(context,R.color.c_9820da));
            descView.setText(payItem.getDesc());

            if (!payItem.getPurchase()) {
                outLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (listener != null) {
                            listener.onMonthCardBuy((HYPayItemModel)view.getTag());
                        }
                    }
                });
            } else if (payItem.getGet()) {

                signLayout.setVisibility(View.VISIBLE);
                signLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (listener != null) {

                            HashMap<String,String> hashMap = new HashMap<>();
                            hashMap.put("button_click_type","MONTH");
                            AnalyticsUtil.onEventWithMap(context,"weekcard_and_monthcard_get_click",hashMap);
                            listener.onMonthCardGet();
                        }
                    }
                });
            }
        }


        /**
         * Tapping the already-selected card clears the selection, and tapping any other card
         * replaces it, so at most one pay card is selected. The full notify repaints both the old
         * and the new highlight.
         */
        private void bindOwnCard(HYPayItemModel payItem) {

            outLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    HYPayItemModel selectItem = (HYPayItemModel)view.getTag();
                    if (selectedPayItem == selectItem) {
                        selectedPayItem = null;
                    } else {
                        selectedPayItem = selectItem;
                    }

                    notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * Agent-pay option; selection works like OWN pay cards but on selectedOtherItem, which is
     * independent of selectedPayItem.
     */
    public class OtherPayHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private RelativeLayout outLayout;

        public OtherPayHolder(View itemView) {
            super(itemView);

            outLayout = (RelativeLayout) itemView.findViewById(R.id.outRl);
            iconView = (ImageView) itemView.findViewById(R.id.iconIv);
        }


        public void bind(HYPayItemModel payItem) {

            // The index within otherItems gives the same alternating padding as in PayHolder, with
            // -1 taking the odd branch.
            int index = otherItems.indexOf(payItem);

            ApiRequest.loadImage(context,payItem.getIcon(),iconView, R.mipmap.hy_pay_other_holder_icon);
            if (index % 2 == 0) {
                outLayout.setPadding(SizeUtils.dp2px(10),SizeUtils.dp2px(5),SizeUtils.dp2px(5),SizeUtils.dp2px(5));
            } else {
                outLayout.setPadding(SizeUtils.dp2px(5),SizeUtils.dp2px(5),SizeUtils.dp2px(10),SizeUtils.dp2px(5));
            }

            // Here the highlight goes on the icon's background rather than on a separate layout.
            if (payItem == selectedOtherItem) {
                iconView.setBackgroundResource(R.drawable.hy_item_select);
            } else {
                iconView.setBackgroundColor(ContextCompat.getColor(context,R.color.colorHyBg));
            }

            outLayout.setTag(payItem);
            outLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    HYPayItemModel selectItem = (HYPayItemModel)view.getTag();
                    if (selectedOtherItem == selectItem) {
                        selectedOtherItem = null;
                    } else {
                        selectedOtherItem = selectItem;
                    }

                    notifyDataSetChanged();
                }
            });
        }
    }


    public static class LineHolder extends RecyclerView.ViewHolder {

        public LineHolder(View itemView) {
            super(itemView);
        }
    }

    public class Line2Holder extends RecyclerView.ViewHolder {

        public Line2Holder(View itemView) {
            super(itemView);
        }
    }


    /**
     * The handlers read selectedPayItem at click time, not at construction, so they see the latest
     * selection without a rebind. With no card selected they pass null.
     */
    public class PayBtnHolder extends RecyclerView.ViewHolder {

        private LinearLayout weixinLayout;
        private LinearLayout aliLayout;

        public PayBtnHolder(View itemView) {
            super(itemView);

            weixinLayout = (LinearLayout) itemView.findViewById(R.id.weixinLl);
            aliLayout = (LinearLayout) itemView.findViewById(R.id.aliLl);

            weixinLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null) {
                        listener.onWeixinPay(selectedPayItem);
                    }
                }
            });

            aliLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null) {
                        listener.onAliPay(selectedPayItem);
                    }
                }
            });
        }
    }


    /**
     * The pay tap logs its analytics event even when no listener is set, then passes
     * selectedOtherItem, which may be null.
     */
    public class PayOtherBtnHolder extends RecyclerView.ViewHolder {

        private TextView agreementView;
        private LinearLayout payLayout;


        public PayOtherBtnHolder(View itemView) {
            super(itemView);

            agreementView = (TextView) itemView.findViewById(R.id.agreementTv);
            payLayout = (LinearLayout) itemView.findViewById(R.id.payLl);

            agreementView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null) {
                        listener.onAgreementClick();
                    }
                }
            });

            payLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AnalyticsUtil.onEvent(context,"recharge_agentpay_click");
                    if (listener != null) {
                        listener.onOtherPay(selectedOtherItem);
                    }
                }
            });
        }
    }


    public HYPayOtherAdapter(Context context) {
        this.context = context;
    }

    /**
     * Types 3, 4, 5 and 6 need no binding afterwards; their holders wire any clicks once, in their
     * constructors.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);

        switch (viewType) {

            case 1:

                BannerView bannerView = new BannerView(context);
                holder = new BannerHolder(bannerView);

                break;

            case 2: {
                View v = inflater.inflate(R.layout.hy_pay_item_view_1,null);
                holder = new PayHolder(v);
                break;
            }

            case 4: {
                View v = inflater.inflate(R.layout.hy_pay_item_view_pay_other_btn,null);
                holder = new PayOtherBtnHolder(v);
                break;
            }

            case 3: {
                View v = inflater.inflate(R.layout.hy_pay_item_view_pay_btn,null);
                holder = new PayBtnHolder(v);
                break;
            }

            case 5: {
                View v = inflater.inflate(R.layout.hy_pay_item_view_line,null);
                holder = new LineHolder(v);
                break;
            }

            case 6: {
                View v = inflater.inflate(R.layout.hy_pay_item_view_line_2,null);
                holder = new Line2Holder(v);
                break;
            }

            case 7: {
                View v = inflater.inflate(R.layout.hy_pay_item_view_other,null);
                holder = new OtherPayHolder(v);
                break;
            }
        }

        return holder;
    }

    /**
     * Positions past the end give -1, which matches no case in onBindViewHolder or in the span
     * lookup.
     */
    @Override
    public int getItemViewType(int position) {

        return position >= items.size() ? -1 : items.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only types 1, 2 and 7 carry data. For 2 and 7 the ListItem must itself be a
        // HYPayItemModel, and for 1 its getData() must be an ArrayList<HYBannerModel>; otherwise
        // the casts throw ClassCastException.
        switch (getItemViewType(position)) {

            case 2:

                ((PayHolder)holder).bind((HYPayItemModel) items.get(position));
                break;

            case 7:

                ((OtherPayHolder)holder).bind((HYPayItemModel) items.get(position));
                break;

            case 1:

                ((BannerHolder)holder).bindData((ArrayList<HYBannerModel>)items.get(position).getData());
                break;
        }
    }


    @Override
    public int getItemCount() {

        return items.size();
    }


    public void setListener(OnPayItemListener listener) {
        this.listener = listener;
    }


    /**
     * The caller's own list objects are stored. The selection fields are kept, so a selected model
     * stays highlighted only if that same object is in the new lists.
     */
    public void updateData(ArrayList<ListItem> items, ArrayList<HYPayItemModel> payItems,
                           ArrayList<HYPayItemModel> otherItems) {

        this.items = items;
        this.payItems = payItems;
        this.otherItems = otherItems;

        notifyDataSetChanged();
    }


    /**
     * The span rule is installed only if a GridLayoutManager is already set when the adapter
     * attaches. The recycler must be an XRecyclerView, because the lookup casts it to read its
     * header count.
     */
    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();

        if (lm instanceof GridLayoutManager) {

            final GridLayoutManager gm = (GridLayoutManager)lm;
            gm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int hSize = ((XRecyclerView)recyclerView).getHeaderSize();

                    // Grid positions include XRecyclerView's header rows, so they are shifted back
                    // by the header count. For example, with 1 header, grid position 3 is adapter
                    // item 2, and a pay card there gets span 1. Position getItemCount() + hSize
                    // maps to itemPos getItemCount(), whose type is -1, so it falls through to
                    // full width, as header positions do.
                    if (position >= hSize
                            && position <= getItemCount() + hSize) {

                        int itemPos = position - hSize;
                        if (itemPos < 0) {
                            itemPos = 0;
                        }

                        // pay items and other pay items take one column, everything else the full row
                        switch (getItemViewType(itemPos)) {

                            case 2:

                                return 1;

                            case 7:

                                return 1;
                        }
                    }

                    // Full row width for every other case.
                    return gm.getSpanCount();
                }
            });
        }
    }


    /**
     * The pay methods receive the currently selected model, which may be null.
     */
    public interface OnPayItemListener {

        void onWeixinPay(HYPayItemModel payItem);

        void onAliPay(HYPayItemModel payItem);

        void onOtherPay(HYPayItemModel payItem);

        void onAgreementClick();

        /**
         * The buy callbacks receive the tapped card's model.
         */
        void onWeekCardBuy(HYPayItemModel weekCard);

        void onMonthCardBuy(HYPayItemModel monthCard);

        /**
         * The claim callbacks carry no model.
         */
        void onWeekCardGet();

        void onMonthCardGet();
    }
}
