/*
 * Shows the result of a finished payment: the amount actually paid, the original price and the
 * discount. These come from paySuccessBean in the MainViewModel shared with the host activity.
 * initView registers one observer, and each new bean rewrites all three price labels.
 */
package com.pelmeza.pos.jg.fragment

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.pelmeza.pos.jg.base.BaseFragment
import com.pelmeza.pos.jg.databinding.FragmentPayStatusBinding
import com.pelmeza.pos.jg.utils.StringUtils
import com.pelmeza.pos.jg.utils.TempLogUtls
import com.pelmeza.pos.jg.viewmodel.MainViewModel

class PayStatusFragment : BaseFragment<FragmentPayStatusBinding>() {

    //通过activityViewModels()来初始化ViewModel,绑定到显示页面的Activity
    private val mainVM : MainViewModel by activityViewModels()

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentPayStatusBinding {
        return FragmentPayStatusBinding.inflate(inflater,container,false)
    }

    override fun initView(savedInstanceState: Bundle?) {
        TempLogUtls.writeLog("PayStatusFragment","initview")

        mainVM.paySuccessBean.observe(this){
            binding.run{
                tvPayPrice.text = "实付：￥" + StringUtils.removeTrailingZeros(it.actualPayment)
                val str = "原价：￥" + StringUtils.removeTrailingZeros(it.originalPrice)
                // The original price is wrapped in a strike tag and parsed by Html.fromHtml, so it
                // shows struck through next to the paid amount.
                val strikethroughText = "<strike>$str</strike>"

                tvPriceOld.text = Html.fromHtml(strikethroughText)
                tvPriceDiscount.text = "折扣：￥" + StringUtils.removeTrailingZeros(it.discount)
            }
        }
    }

    /**
     * Only calls the superclass, so resuming adds no behaviour of its own.
     */
    override fun onResume() {
        super.onResume()
    }

}
