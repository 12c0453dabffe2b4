package tai.mengzhu.circle.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import tai.mengzhu.circle.entity.LanguageModel;

/**
 * Lists language titles. A tap hands its index to the listener and leaves the dialog open: the
 * listener dismisses it when the choice is taken.
 */
public class LanguageDialog extends Dialog {

    public LanguageDialog(Context context) {
        super(context);
    }

    public void setItems(List<LanguageModel> items, DialogInterface.OnClickListener listener) {
        List<String> titles = new ArrayList<>();
        for (LanguageModel item : items) {
            titles.add(item.getTitle());
        }
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> listener.onClick(this, position));
        setContentView(list);
    }
}
