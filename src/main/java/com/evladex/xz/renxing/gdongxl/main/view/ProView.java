/*
 * Base card view that holds the bound project, the listener, and the shared colors and icon sizes.
 * Binding a project through setTypesProject immediately calls the subclass's resetView, so
 * subclasses must have their views ready before the first bind.
 */
package com.evladex.xz.renxing.gdongxl.main.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.main.entry.TypesProject;

public abstract class ProView extends LinearLayout {
    protected int normalColor, selectColor;
    protected int normalSize, selectSize;
    protected TypesProject typesProject;


    public ProView(Context context) {
        super(context);
        normalColor = Color.parseColor("#FFFFFF");
        selectColor = Color.parseColor("#128DF4");
        // The cast truncates the dimension values to whole pixels.
        normalSize = (int) getResources().getDimension(R.dimen.x110);
        selectSize = (int) getResources().getDimension(R.dimen.x180);
    }

    protected ProjectListener listener;

    public interface ProjectListener {
        void scrollProject(int index);

        void muscleClick(TypesProject typesProject);

        void muscleDetailClick(TypesProject typesProject);

        void stationClick(TypesProject typesProject, int stationIndex, int state);

        void matchProject();
    }

    public void setProListener(ProjectListener proListener) {
        this.listener = proListener;
    }

    /**
     * @return 当前View绑定的项目
     */
    public TypesProject getTypesProject() {
        return typesProject;
    }

    /**
     * @param typesProject 当前View绑定的项目
     */
    public void setTypesProject(TypesProject typesProject) {
        // The card is rebuilt synchronously on every bind, including a bind of null, which
        // PlanProView shows as its closed panel.
        this.typesProject = typesProject;
        resetView();
    }

    //更新数据
    protected abstract void notifyDataSetChanged();

    //view根据typesProject变化
    protected abstract void resetView();
}
