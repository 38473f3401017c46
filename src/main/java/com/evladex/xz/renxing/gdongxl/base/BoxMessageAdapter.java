/*
 * Feeds a list of BoxMessage items to an AdapterView. Each row shows the message title, and a tap
 * on the row's state image goes to an optional BoxMessageListener along with that row's message.
 * The list is held by reference and can be replaced through setList. getView inflates a new row on
 * every call and ignores convertView.
 */
package com.evladex.xz.renxing.gdongxl.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.entry.mes.BoxMessage;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.util.List;

public class BoxMessageAdapter extends BaseAdapter {

    private BoxMessageListener listener;
    /**
     * Must be non-null whenever the adapter is asked for its count or a row, because getCount and
     * getView dereference it directly.
     */
    private List<BoxMessage> list;
    private Context context;
    private LayoutInflater inflater;

    public BoxMessageAdapter(List<BoxMessage> list, Context context) {
        super();
        this.list = list;
        this.context = context;


        inflater = LayoutInflater.from(context);
    }

    public void setListener(BoxMessageListener listener) {
        this.listener = listener;
    }

    /**
     * This only swaps the reference; as with any BaseAdapter, notifyDataSetChanged is needed
     * before the view shows the new list.
     */
    public void setList(List<BoxMessage> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed through the adapter; getView reads messages straight from list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = inflater.inflate(R.layout.box_mes_item, null);
        TextView tv = (TextView) view.findViewById(R.id.textView1);
        ImageView stateIv = (ImageView) view.findViewById(R.id.imageView2);
        final BoxMessage mes = list.get(position);
        tv.setText(mes.getTitle());
        if (mes.isRead()) {

        } else {

        }
        XLog.d("position=" + position + ",mes.isRead()=" + mes.isRead());
        // mes is final, so each row's handler keeps its own message. The listener is checked at
        // click time, so a listener set after the row was built still gets the event.
        stateIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMessageStateChange(mes);
                }

            }
        });
        return view;
    }


    /**
     * Callback for a tap on a row's state image, given the tapped message.
     */
    public interface BoxMessageListener {
        public void onMessageStateChange(BoxMessage boxMessage);
    }

}
