/*
 * Shows the payment failure screen. On view setup it writes a log line, then observes failInfo on
 * the MainViewModel shared with the host activity. It puts each non-null value into the
 * description text view.
 */
package com.pelmeza.pos.jg.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.pelmeza.pos.jg.base.BaseFragment
import com.pelmeza.pos.jg.databinding.FragmentPayFailBinding
import com.pelmeza.pos.jg.utils.TempLogUtls
import com.pelmeza.pos.jg.viewmodel.MainViewModel

/**
 * 支付失败界面
 */
class PayFailFragment : BaseFragment<FragmentPayFailBinding>() {
    /**
     * Scoped to the activity, so a failInfo value set by the activity or another fragment reaches
     * this screen.
     */
    private val mainVM: MainViewModel by activityViewModels()

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentPayFailBinding {
        return FragmentPayFailBinding.inflate(inflater, container, false)
    }

    override fun initView(savedInstanceState: Bundle?) {
        TempLogUtls.writeLog("PayFailFragment", "initview")
        mainVM.failInfo.observe(this) {
            // Null values are skipped, so the previously shown text stays.
            it?.let { binding.tvFailDes.setText(it) }
        }
    }

}
