/*
 * Builds one documents tab. onCreateView walks shared storage recursively, keeps files whose
 * suffix fits the tab's kind, and sorts them newest first. It shows them in a list whose rows open
 * the file. The kind lives only in the fragment arguments, so it survives recreation.
 */
package tai.mengzhu.circle.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.xiaoheiniao.wanneng.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import tai.mengzhu.circle.util.FileOpener;

/**
 * One tab of the documents screen: the documents of one kind found on shared storage (hidden
 * folders and Android/ skipped), newest first. Kinds as WjActivity numbers them: 6 all of the
 * others, 3 Word, 4 Excel, 5 PPT, 0 PDF, 7 TXT.
 */
public class WjFragment extends QMUIFragment {
    /**
     * This pattern formats each row's modified time, e.g. "2024-03-05 14:07" style.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    /**
     * For Android, which makes the page again after the screen is recreated: the kind is kept in
     * the arguments.
     */
    public WjFragment() {
    }

    /**
     * Storing the kind in the arguments, not in a field, is what lets the no-argument constructor
     * rebuild the same tab.
     */
    public WjFragment(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    private List<String> suffixes() {
        // Kinds 3, 4, 5, 0 and 7 each get their own suffixes. Kind 6, and any other number, gets
        // all eight suffixes.
        switch (requireArguments().getInt("type")) {
            case 3:
                return Arrays.asList("doc", "docx");
            case 4:
                return Arrays.asList("xls", "xlsx");
            case 5:
                return Arrays.asList("ppt", "pptx");
            case 0:
                return Arrays.asList("pdf");
            case 7:
                return Arrays.asList("txt");
            default:
                return Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt");
        }
    }

    private void scan(File folder, List<String> suffixes, List<File> found) {
        File[] files = folder.listFiles();
        // listFiles returns null for unreadable folders, which ends that branch of the walk.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            // Dot-named entries are skipped whether files or folders, but a file named "Android"
            // is still checked.
            if (name.startsWith(".") || (file.isDirectory() && name.equals("Android"))) {
                continue;
            }
            if (file.isDirectory()) {
                scan(file, suffixes, found);
            } else if (suffixes.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT))) {
                found.add(file);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_wj, container, false);
        List<File> documents = new ArrayList<>();
        // The whole storage tree is scanned each time the view is created, so reopening the tab
        // picks up new files.
        scan(Environment.getExternalStorageDirectory(), suffixes(), documents);
        // Larger lastModified sorts first, so the newest document is at the top.
        documents.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        // The empty view is shown only for no results. The list is still set up with zero items.
        if (documents.isEmpty()) {
            ((QMUIEmptyView) root.findViewById(R.id.empty_docs)).show("没有找到文档", null);
        }
        RecyclerView list = root.findViewById(R.id.rv_docs);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter reads the local documents list directly, and nothing changes that list after
        // sorting.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wj, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                File file = documents.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(file.getName());
                ((TextView) holder.itemView.findViewById(R.id.tv_info)).setText(
                        Formatter.formatFileSize(getContext(), file.length()) + "  " + dateFormat.format(file.lastModified()));
                // A tap hands the row's file to FileOpener.openOther.
                holder.itemView.setOnClickListener(v -> FileOpener.openOther(requireContext(), file));
            }

            @Override
            public int getItemCount() {
                return documents.size();
            }
        });
        return root;
    }
}
