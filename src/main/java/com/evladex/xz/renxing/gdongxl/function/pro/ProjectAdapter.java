/*
 * Builds one list row per project, filling it with the project's image, name and training-days
 * text. Each row's main view gets a rounded background whose color cycles through four fixed
 * colors by position. Rows are reused through a ViewHolder stored in the view tag, so each bind
 * sets every value again. That includes the current-project tag and the days text, which are shown
 * only for the current project.
 */
package com.evladex.xz.renxing.gdongxl.function.pro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.app.App;
import com.evladex.xz.renxing.gdongxl.function.pro.entry.Project;
import com.evladex.xz.renxing.gdongxl.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 项目
 */

public class ProjectAdapter extends BaseAdapter {

    private Context context;
    private List<Project> list;

    /**
     * Row colors are picked by position modulo 4, so positions 0, 4 and 8 get the first color and
     * position 5 gets the second.
     */
    private int[] colors = new int[]{
            Color.parseColor("#FF9B57"),
            Color.parseColor("#FF5EAE"),
            Color.parseColor("#5EAFFF"),
            Color.parseColor("#6CC887")
    };

    public ProjectAdapter(Context context, List<Project> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list view to
     * show the new data.
     */
    public void setList(List<Project> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.v3_item_project, null);
            holder.proIv = (ImageView) convertView.findViewById(R.id.proIv);
            holder.proNameTv = (TextView) convertView.findViewById(R.id.proNameTv);
            holder.joinDayTv = (TextView) convertView.findViewById(R.id.joinDayTv);
            holder.curTagView = convertView.findViewById(R.id.curTagView);
            holder.proMainView = convertView.findViewById(R.id.proMainView);
            convertView.setTag(holder);
        } else {
            // A reused row gets back the child views found when it was first inflated, so they are
            // not searched for again.
            holder = (ViewHolder) convertView.getTag();
        }

        int color = colors[position % colors.length];
        // A new drawable is built on each bind, with its corner radius taken from the x20
        // dimension, so no two rows share one background object.
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(color);
        gd.setCornerRadius(context.getResources().getDimension(R.dimen.x20));
        holder.proMainView.setBackgroundDrawable(gd);

        //数据填充
        Project project = list.get(position);
        ImageLoader loader = ImageLoader.getInstance();
        // The image is loaded through the shared ImageLoader with the app-wide options from App.
        loader.displayImage(project.getImgUrl(), holder.proIv, App.getImageLoadOptions());

        holder.proNameTv.setText(project.getProName());
        // The training-days count is turned into a string and placed into the project_use_info2
        // format resource.
        holder.joinDayTv.setText(StringUtil.getFormatString(context, R.string.project_use_info2, project.getCurrProTrainDays()+""));

        // Both branches set visibility because the holder may come from a row that last showed a
        // different project.
        if (project.isCurProject()) {
            //当前项目
            holder.curTagView.setVisibility(View.VISIBLE);
            holder.joinDayTv.setVisibility(View.VISIBLE);
        } else {
            holder.curTagView.setVisibility(View.GONE);
            holder.joinDayTv.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches a row's child views so getView looks them up only once per inflated row.
     */
    public static class ViewHolder {
        public View proMainView;
        public ImageView proIv;
        public TextView proNameTv;
        public TextView joinDayTv;
        public View curTagView;
    }
}
