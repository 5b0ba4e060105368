/*
 * Bottom sheet offering delete, batch delete and cancel for one course. Every click first
 * dismisses the sheet, so cancel needs no branch of its own, and nothing more happens unless a
 * delete target was assigned. The target is read as a ProgressBinding, whose course and owning
 * list decide the outcome. A single delete passes host, state and start checks before asking the
 * owner to confirm, while batch delete switches the owner into its multi-select delete bar.
 */
package app.room.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.ServerConfig;
import app.settings.ui.ProgressBinding;
import app.util.CommonUtils;

import com.welvavia.crm.R;

import java.util.ArrayList;

public class CourseDeleteDialog extends BottomSheetDialog implements View.OnClickListener {
    public DeleteListener deleteTarget;

    public CourseDeleteDialog(){
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_delete_course, container, false);
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        //删除
        view.findViewById(R.id.btn_delete).setOnClickListener(this);
        //批量删除
        view.findViewById(R.id.btn_batch_delete).setOnClickListener(this);
        //取消
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        this.dismiss();
        if(deleteTarget == null){
            return;
        }
        if(v.getId() == R.id.btn_delete){
            // DeleteListener declares no methods, so the target is cast to reach course and owner;
            // any other implementation throws ClassCastException here.
            ProgressBinding pTarget = (ProgressBinding) deleteTarget;
            // only the host of a course may delete it
            if(!TextUtils.equals(ServerConfig.Holder.INSTANCE.session.id, String.valueOf(pTarget.course.hostUid))){
                CommonUtils.showToast(CommonUtils.getStringById(R.string.you_not_delete_other_course));
            }else if(TextUtils.equals("UPCOMING", pTarget.course.state)){
                CommonUtils.showToast(CommonUtils.getStringById(R.string.course_will_start_please_enter_to_finish));
            }else if(pTarget.owner.isCourseStarted(pTarget.course)){
                CommonUtils.showToast(CommonUtils.getStringById(R.string.course_started_please_enter_to_finish));
            }else{
                // Reaching here means the current user hosts the course and it is neither upcoming
                // nor started; the id goes to the owner as a one-element list.
                ArrayList<String> ids = new ArrayList<>();
                ids.add(pTarget.course.id);
                pTarget.owner.showDeleteConfirm(false,ids);
            }
        }else if(v.getId() == R.id.btn_batch_delete){
            ProgressBinding pTarget = (ProgressBinding) deleteTarget;
            // The tapped course is preselected only if the owner allows deleting it, but the
            // delete bar is shown either way.
            if(pTarget.owner.isCourseDeletable(pTarget.course)) {
                pTarget.course.isChecked = true;
            }
            pTarget.owner.deleteBarView.setVisibility(View.VISIBLE);
            pTarget.owner.setDeleteBarVisible(true);
        }
    }

    /**
     * Empty marker type; the click handling above depends on the assigned object being a
     * ProgressBinding.
     */
    public interface DeleteListener{

    }
}
