package com.belbetix.xianyue.base;

import androidx.fragment.app.Fragment;

/**
 * What the app's tab and page fragments have in common: an androidx Fragment.
 */
public class XY_BaseFragment extends Fragment {
}
