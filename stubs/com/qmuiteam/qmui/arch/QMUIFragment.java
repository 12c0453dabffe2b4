// Stand-in for QMUI's arch module (com.qmuiteam:arch, not served here): the screens use
// QMUIFragment only as the base of their pages, so it is a plain androidx Fragment.
package com.qmuiteam.qmui.arch;

import androidx.fragment.app.Fragment;

public abstract class QMUIFragment extends Fragment {
}
