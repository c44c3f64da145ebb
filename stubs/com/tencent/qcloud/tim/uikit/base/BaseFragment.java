// Stand-in for TUIKit's BaseFragment: the app's fragments only use androidx Fragment members.
package com.tencent.qcloud.tim.uikit.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
