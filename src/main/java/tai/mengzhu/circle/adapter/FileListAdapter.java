/*
 * Drives the file manager's RecyclerView over a caller-owned list of rows. It keeps a separate set
 * of checked rows that is used only in check mode. A tap either toggles a row's check or goes to
 * the listener, and each data change notifies the view with the matching item or full-list event.
 */
package tai.mengzhu.circle.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaoheiniao.wanneng.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tai.mengzhu.circle.entity.HomeFileModel;

/**
 * The file manager's list: icon, name, time and, for folders, the count; a check box in check mode.
 */
public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemListener {
        void onItemClick(HomeFileModel model, int position);

        void onItemLongClick(HomeFileModel model, int position);
    }

    /**
     * This list is the caller's own object. remove, setData and addData change it in place, so the
     * caller sees those changes too.
     */
    private List<HomeFileModel> data;
    /**
     * HomeFileModel does not override equals or hashCode, so rows are matched by identity. A new
     * model object for the same file counts as unchecked.
     */
    private final Set<HomeFileModel> checked = new HashSet<>();
    private boolean checkMode;
    private OnItemListener listener;

    public FileListAdapter(List<HomeFileModel> data) {
        this.data = data;
    }

    public void setOnItemListener(OnItemListener listener) {
        this.listener = listener;
    }

    /**
     * Entering or leaving check mode always clears the checks and rebinds every row, which shows
     * or hides the check boxes.
     */
    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
        checked.clear();
        notifyDataSetChanged();
    }

    public void setAllChecked(boolean all) {
        checked.clear();
        if (all) {
            checked.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * The result follows list order, not the order in which rows were checked.
     */
    public List<HomeFileModel> getCheckedModels() {
        List<HomeFileModel> models = new ArrayList<>();
        for (HomeFileModel model : data) {
            if (checked.contains(model)) {
                models.add(model);
            }
        }
        return models;
    }

    public void setList(List<HomeFileModel> list) {
        data = list;
        // Checks survive only for model objects that are also in the new list. Rows rebuilt from
        // scratch lose their check.
        checked.retainAll(list);
        notifyDataSetChanged();
    }

    public List<HomeFileModel> getData() {
        return data;
    }

    public int getItemPosition(HomeFileModel model) {
        return data.indexOf(model);
    }

    /**
     * An absent model changes nothing. A present one is removed from both the list and the checked
     * set before the view is told which position went away.
     */
    public void remove(HomeFileModel model) {
        int position = data.indexOf(model);
        if (position >= 0) {
            data.remove(position);
            checked.remove(model);
            notifyItemRemoved(position);
        }
    }

    public void setData(int position, HomeFileModel model) {
        data.set(position, model);
        notifyItemChanged(position);
    }

    public void addData(HomeFileModel model) {
        data.add(model);
        notifyItemInserted(data.size() - 1);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_file, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HomeFileModel model = data.get(position);
        View item = holder.itemView;
        ((ImageView) item.findViewById(R.id.iv_icon)).setImageResource(model.icon);
        ((TextView) item.findViewById(R.id.tv_name)).setText(model.fileName);
        ((TextView) item.findViewById(R.id.tv_time)).setText(model.time);
        ((TextView) item.findViewById(R.id.tv_count)).setText(model.flag == 0 ? model.count : "");
        CheckBox check = item.findViewById(R.id.cb_check);
        check.setVisibility(checkMode ? View.VISIBLE : View.GONE);
        check.setChecked(checked.contains(model));
        item.setOnClickListener(v -> {
            if (checkMode) {
                // remove returns false when the row was not checked, and only then is it added. So
                // each tap flips the state: unchecked becomes checked, checked becomes unchecked.
                if (!checked.remove(model)) {
                    checked.add(model);
                }
                check.setChecked(checked.contains(model));
            } else if (listener != null) {
                // getAdapterPosition gives the row's current place. The bound position can be out
                // of date after rows above it were removed.
                listener.onItemClick(model, holder.getAdapterPosition());
            }
        });
        item.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onItemLongClick(model, holder.getAdapterPosition());
            }
            // Returning true consumes the long press, so the click listener does not also fire.
            return true;
        });
    }
}
