/*
 * Empty BaseFragment subclass that adds no behaviour of its own.
 */
package com.evtetec.golf.module.macth.createpk.fragment;

import com.dalvitec.data.base.ui.fragment.BaseFragment;

public class ScorecardFragment extends BaseFragment {
}
