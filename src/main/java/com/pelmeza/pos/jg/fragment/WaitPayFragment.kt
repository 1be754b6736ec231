/*
 * Shows a fixed waiting-for-payment screen from its layout binding; it holds no view model and
 * registers no observers.
 */
package com.pelmeza.pos.jg.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.pelmeza.pos.jg.base.BaseFragment
import com.pelmeza.pos.jg.databinding.FragmentWaitPayBinding
import com.pelmeza.pos.jg.utils.TempLogUtls

class WaitPayFragment : BaseFragment<FragmentWaitPayBinding>() {

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentWaitPayBinding {
        return FragmentWaitPayBinding.inflate(inflater, container, false)
    }

    /**
     * Only logs that the view was set up; nothing here changes the layout's content.
     */
    override fun initView(savedInstanceState: Bundle?) {
        TempLogUtls.writeLog("WaitPayFragment", "initview")
    }

}
