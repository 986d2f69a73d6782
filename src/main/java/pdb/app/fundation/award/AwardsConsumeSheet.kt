/*
 * Builds its layout in code: a title, a four-column grid of awards and a Send button, with ids
 * from View.generateViewId. onViewCreated reads the source as an enum name, the id and an optional
 * name, asks the view model to load awards, then redraws everything on each uiState emission.
 * Tapping a cell selects that award through the view model. Send gives the award selected in the
 * current state, and a non-null sendAwardDone dismisses the sheet.
 */
package pdb.app.fundation.award

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseBottomSheetDialogFragment
import pdb.app.base.ui.BaseViewHolder
import pdb.app.repo.award.Award
import pdb.app.wording.R
import unnamed.AdLoadState
import unnamed.AwardPage
import unnamed.FragmentColorResolver
import unnamed.OnItemClickListener
import unnamed.Source
import unnamed.dp

/**
 * Gives an award to a user, post, comment or analysis ([show]): the awards that can be given, the
 * one picked, and "Send", which gives it ([AwardConsumeViewModel.sendAward]) and closes the sheet.
 */
class AwardsConsumeSheet : BaseBottomSheetDialogFragment(), OnItemClickListener {
    private val viewModel: AwardConsumeViewModel by viewModels()
    private val adapter = AwardsAdapter()
    /**
     * Set in onViewCreated from the arguments; reading them earlier throws.
     */
    private lateinit var source: Source
    private lateinit var sourceId: String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(16.dp(), 16.dp(), 16.dp(), 16.dp())
            addView(TextView(context).apply { id = ID_TITLE; textSize = 18f })
            addView(RecyclerView(context).apply {
                id = ID_LIST
                layoutManager = GridLayoutManager(context, 4)
                adapter = this@AwardsConsumeSheet.adapter
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(Button(context).apply { id = ID_SEND; setText(R.string.award_send) })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // valueOf needs the enum name that show stores; a missing key throws.
        source = Source.valueOf(args.getString("source")!!)
        sourceId = args.getString("id")!!
        val title = view.findViewById<TextView>(ID_TITLE)!!
        val send = view.findViewById<Button>(ID_SEND)!!
        adapter.setOnItemClickListener(this)
        send.setOnClickListener {
            // With nothing selected the tap does nothing.
            viewModel.uiState.value.selectedAward?.let { viewModel.sendAward(it, source, sourceId) }
        }
        // The name may be null; the title shown comes from state.name.
        viewModel.loadAwards(source, sourceId, args.getString("name"))
        FragmentColorResolver.launch(this) {
            viewModel.uiState.collect { state ->
                if (state.sendAwardDone != null) {
                    dismissAllowingStateLoss()
                    return@collect
                }
                title.text = state.name?.let { getString(R.string.award_give_to_x, it) } ?: getString(R.string.award)
                // All pages are flattened into one list; each page is cast to AwardPage, so any
                // other page type throws.
                val awards = state.awardsPager.flatMap { (it as AwardPage).awards }
                // selected is set before setItems so that the cells bound by it draw the current
                // pick.
                adapter.selected = state.selectedAward?.id
                adapter.setItems(awards)
                // Example: with an award picked but loadState LOADING, Send stays disabled; with
                // no awards the button is hidden.
                send.isEnabled = state.selectedAward != null && state.loadState != AdLoadState.LOADING
                send.isVisible = awards.isNotEmpty()
            }
        }
    }

    override fun onItemClick(adapter: BaseAdapter<*>, view: View, index: Int) {
        // index is an adapter position, mapped to its Award and passed to the view model.
        viewModel.selectAward(this.adapter.getItem(index))
    }

    class AwardsAdapter : BaseAdapter<Award>() {
        /**
         * Id of the picked award, compared with each award's id when a cell is bound.
         */
        var selected: String? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Award> {
            val cell = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                setPadding(4.dp(), 8.dp(), 4.dp(), 8.dp())
                addView(TextView(parent.context).apply { gravity = Gravity.CENTER })
                addView(TextView(parent.context).apply { gravity = Gravity.CENTER; textSize = 12f })
            }
            return object : BaseViewHolder<Award>(cell, this) {
                init {
                    // Clicks on the whole cell reach the listener the sheet sets.
                    bindClickListener(cell)
                }

                override fun onBindPayloads(data: Award, position: Int, payloads: MutableList<Any>?) {
                    (cell.getChildAt(0) as TextView).text = data.name
                    (cell.getChildAt(1) as TextView).text = context().getString(R.string.award_x_coins, data.price)
                    cell.background = GradientDrawable().apply {
                        cornerRadius = 8.dp().toFloat()
                        // The picked cell gets a 2 dp coloured stroke and the others a fully
                        // transparent one of the same width, so cell size does not change.
                        setStroke(2.dp(), if (data.id == selected) 0xFF7B61FF.toInt() else 0x00000000)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Generated once per process and shared by every sheet instance.
         */
        private val ID_TITLE = View.generateViewId()
        private val ID_LIST = View.generateViewId()
        private val ID_SEND = View.generateViewId()

        fun show(fm: FragmentManager, source: Source, id: String, name: String? = null) {
            AwardsConsumeSheet().apply {
                arguments = Bundle().apply {
                    // The enum name here is read back with Source.valueOf.
                    putString("source", source.name)
                    putString("id", id)
                    putString("name", name)
                }
            }.show(fm, "AwardsConsumeSheet")
        }
    }
}
