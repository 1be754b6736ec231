/*
 * Shows the payment reminder screen: the amount due and a three-step progress indicator with an
 * expected discount. All data comes from the MainViewModel shared with the host activity. initView
 * observes payMoney, payState and payProgress, and each progress value is drawn by setPayProgress.
 */
package com.pelmeza.pos.jg.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import com.pelmeza.pos.jg.R
import com.pelmeza.pos.jg.base.BaseFragment
import com.pelmeza.pos.jg.databinding.FragmentPayRemindBinding
import com.pelmeza.pos.jg.utils.StringUtils
import com.pelmeza.pos.jg.utils.TempLogUtls
import com.pelmeza.pos.jg.viewmodel.MainViewModel

class PayRemindFragment : BaseFragment<FragmentPayRemindBinding>() {

    //通过activityViewModels()来初始化ViewModel,绑定到显示页面的Activity
    private val mainVM: MainViewModel by activityViewModels()

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentPayRemindBinding {
        return FragmentPayRemindBinding.inflate(inflater, container, false)
    }

    override fun initView(savedInstanceState: Bundle?) {
        TempLogUtls.writeLog("PayRemindFragment", "initview")
        // Each payMoney value replaces the amount label, prefixed with ￥ after passing through
        // removeTrailingZeros.
        mainVM.payMoney.observe(this) {
            binding.tvMoney.text = "￥" + StringUtils.removeTrailingZeros(it)
        }

        // Only states 0, 2 and 3 act here; any other state leaves the indicator as it is.
        // Resetting the step 2 and 3 text color undoes the white set by setPayProgress, so the
        // next run starts from the default color.
        mainVM.payState.observe(this){
            when(it){
                0,
                2,
                3 -> {// 重置步骤颜色并隐藏进度
                    binding.step2Circle.setTextColor(resources.getColor(R.color.color_101010))
                    binding.step3Circle.setTextColor(resources.getColor(R.color.color_101010))
                    binding.flPayProgress.isVisible = false
                }
            }
        }

        // The discount is read from payDisCount when progress changes, with 0.0 when it has no
        // value. A discount update alone does not redraw the labels, so payDisCount has to be set
        // before payProgress.
        mainVM.payProgress.observe(this) {
            setPayProgress(it,
                StringUtils.removeTrailingZeros(mainVM.payDisCount.value ?: 0.0))
        }
    }

    /**
     * Every call makes the frame visible, then fills it by step number. Values outside 1 to 3 show
     * the frame but keep the previous circles and labels.
     */
    private fun setPayProgress(progress: Int, discount: String) {
        binding.flPayProgress.isVisible = true
        when (progress) {
            1 -> {//第一步
                binding.step1Circle.setBackgroundResource(R.drawable.step_indicator_selected)
                binding.step2Circle.setBackgroundResource(R.drawable.step_indicator_unselected)
                binding.step3Circle.setBackgroundResource(R.drawable.step_indicator_unselected)
                // At step 1 the content row is hidden, so the discount first appears at step 2.
                binding.llContent.isVisible = false
            }
            2 -> {//第二步
                binding.step1Circle.setBackgroundResource(R.drawable.step_indicator_selected)
                binding.step2Circle.setBackgroundResource(R.drawable.step_indicator_selected)
                binding.step3Circle.setBackgroundResource(R.drawable.step_indicator_unselected)

                binding.step2Circle.setTextColor(resources.getColor(R.color.white))
                binding.llContent.isVisible = true
                binding.tvContent1.text = "预计折扣"
                binding.tvDiscount.text = discount
                binding.tvContent2.text = "元"

            }
            3 -> {//第三步
                binding.step1Circle.setBackgroundResource(R.drawable.step_indicator_selected)
                binding.step2Circle.setBackgroundResource(R.drawable.step_indicator_selected)
                binding.step3Circle.setBackgroundResource(R.drawable.step_indicator_selected)

                binding.step2Circle.setTextColor(resources.getColor(R.color.white))
                binding.step3Circle.setTextColor(resources.getColor(R.color.white))
                binding.llContent.isVisible = true
                binding.tvContent1.text = "预计折扣"
                binding.tvDiscount.text = discount
                // Step 3 shows the same discount as step 2, but the trailing label adds a
                // payment-in-progress note.
                binding.tvContent2.text = "元，正在支付中"
            }
        }

    }

}
