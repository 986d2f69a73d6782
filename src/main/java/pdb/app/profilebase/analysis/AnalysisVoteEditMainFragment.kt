/*
 * Builds a screen where the user picks personality typings for one profile and browses or adds
 * analyses of it. newInstance packs the arguments, and onViewCreated reads them to set up the top
 * bar, the vote list and the analysis list. The vote list is driven by a ProfileVoteController
 * only when voting is allowed. The analysis list is a concat adapter with a header row for adding
 * a new entry, filled from view-model flows. Picked typings are written back to the view model in
 * onDestroyView. When opened from a choose flow, a full-screen popup appears after a short delay,
 * and a back press dismisses it before any stack pop.
 */
package pdb.app.profilebase.analysis

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pdb.app.base.router.BasicCoverNameInfo
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.CustomViewAdapter
import pdb.app.base.wigets.StateLayout
import pdb.app.common.BaseUserFragment
import pdb.app.common.track.Track
import pdb.app.profilebase.R
import pdb.app.profilebase.databinding.FragmentAnalysisVoteEditMainBinding
import pdb.app.profilebase.databinding.ViewAddNewAnalysisBinding
import pdb.app.repo.Personality
import unnamed.AdLoadState
import unnamed.FragmentViewBindingProperty
import unnamed.OnItemChildClickListener
import unnamed.ProfileVoteController
import unnamed.Retryable
import unnamed.StatusBarHelper
import unnamed.TopBarCoverTitle
import unnamed.navigateBack as finishFragment
import unnamed.getBackCallback
import unnamed.getScreenHeight
import unnamed.imageLoader
import unnamed.getScreenWidth
import unnamed.isDarkMode
import unnamed.openInBrowser as openUrl
import unnamed.navigateTo as pushFragment
import unnamed.roundCorners
import unnamed.setPopupDimAmount
import unnamed.startFragment
import unnamed.viewModel
import pdb.app.base.R as BaseR
import pdb.app.wording.R as WordingR

class AnalysisVoteEditMainFragment :
    BaseUserFragment<AnalysisVoteEditMainViewModel>(
        R.layout.fragment_analysis_vote_edit_main,
        AnalysisVoteEditMainViewModel::class.java,
        true
    ),
    View.OnClickListener,
    OnItemChildClickListener {

    companion object {
        /**
         * Every argument sits under a string key that onViewCreated and the click handlers read
         * back. coverName and typings are left out when null, so later reads of them return null.
         * pdbPageName is stored even when null.
         */
        fun newInstance(
            profileId: String,
            coverName: BasicCoverNameInfo?,
            typings: Array<Personality>?,
            fromChoose: Boolean,
            allowVote: Boolean,
            pdbPageName: String?
        ): AnalysisVoteEditMainFragment {
            val bundle = Bundle()
            bundle.putString("profileId", profileId)
            if (coverName != null) {
                bundle.putParcelable("coverName", coverName)
            }
            if (typings != null) {
                bundle.putParcelableArray("typings", typings)
            }
            bundle.putBoolean("allowVote", allowVote)
            bundle.putBoolean("fromChoose", fromChoose)
            bundle.putString("pdbPageName",pdbPageName)
            val fragment = AnalysisVoteEditMainFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    // The root may be wrapped in a StateLayout; bind to its content view in that case.
    private val binding: FragmentAnalysisVoteEditMainBinding by FragmentViewBindingProperty { fragment: Fragment ->
        val root = fragment.requireView()
        if (root is StateLayout) {
            FragmentAnalysisVoteEditMainBinding.bind(root.contentView() ?: fragment.requireView())
        } else {
            FragmentAnalysisVoteEditMainBinding.bind(fragment.requireView())
        }
    }

    /**
     * Created once per fragment instance, so it outlives a single view; onViewCreated rewires it
     * to each new RecyclerView.
     */
    private val analysisAdapter = MyAnalysisAdapter()

    /**
     * requireNotNull throws if the argument is missing; newInstance always stores it.
     */
    private val profileId by lazy { requireNotNull(requireArguments().getString("profileId")) }

    /**
     * Stays null unless allowVote is true, so the vote error retry does nothing in that case.
     */
    private var voteController: Retryable? = null

    /**
     * Set to the cover name in onViewCreated, apart from the "pdbPageName" argument; both are
     * passed on to AnalysisAddOrEditFragment.
     */
    private var pdbPageName: String? = null

    /**
     * Kept so that onBackPressed and onDestroyView can dismiss the popup the choose flow created.
     */
    private var popupWindow: PopupWindow? = null


    /**
     * An open popup takes the back press first, and only a second press pops this fragment. This
     * runs because onViewCreated enables the back callback.
     */
    override fun onBackPressed() {
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
        } else {
            parentFragmentManager.popBackStack()
        }
    }

    /**
     * Also called directly after the popup's next action, to restore the status bar style.
     */
    override fun onUserVisibleChanged(visible: Boolean) {
        if (visible) {
            activity?.let {
                StatusBarHelper.applyStatusBarStyle(it, it.isDarkMode)
            }
        }
    }

    override fun onItemChildClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        when (view.id) {
            // The edit icon opens the editor for that item, passing its id and content. Items with
            // a null profileId are ignored.
            R.id.ivEdit -> {
                val item = analysisAdapter.getItem(position)
                item.profileId?.let {
                    pushFragment(
                        AnalysisAddOrEditFragment.newInstance(it, item.id, item.content,pdbPageName,requireArguments().getString("pdbPageName"))
                    )
                }

            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            BaseR.id.nav_back, BaseR.id.appTopBarConfirm -> {
                parentFragmentManager.popBackStack()
            }

            // The header row from onViewCreated routes here. Null id and content make the editor
            // create a new analysis.
            R.id.layoutNewAnalysis -> {
                requireActivity().startFragment(
                    AnalysisAddOrEditFragment.newInstance(profileId, null, null, pdbPageName, requireArguments().getString("pdbPageName"))
                )
            }
        }
    }

    override fun onDestroyView() {
        popupWindow?.dismiss()
        popupWindow = null
        // Keeps vote rows with a non-empty picked option and takes the first Personality of each.
        // For example, three rows where one has no pick give a list of two typings. It reads
        // rvVotes through the binding, so it runs before super.onDestroyView.
        viewModel.updateTypings(
            binding.rvVotes.options().asSequence()
                .filter { !it.pickedOption().isNullOrEmpty() }
                .mapNotNull { it.pickedOption() as? ArrayList<Personality> }
                .map { it.first() }
                .toList(), true
        )
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setOnClickListener(this)

        binding.appTopBar.setClickListener(this)

        // Hidden when voting is not allowed; otherwise its enabled state follows the controller's
        // submitEnabled flow.
        val confirmButton = binding.appTopBar.addTextButton(BaseR.id.appTopBarConfirm, getString(WordingR.string.common_submit))
        val coverName = requireArguments().getParcelable<BasicCoverNameInfo>("coverName")
        val cover = TopBarCoverTitle(binding.appTopBar, true, coverName?.name ?: "")
        cover.coverView.roundCorners(-1)
        coverName?.let {
            imageLoader().load(it.cover)
                .into(cover.coverView)
        }
        // Null when no cover info was passed.
        pdbPageName=coverName?.name

        binding.rvAnalysis.roundCorners(8)

        binding.rvAnalysis.layoutManager = LinearLayoutManager(requireContext())
        if (requireArguments().getBoolean("allowVote")) {
            binding.rvVotes.roundCorners(8)

            // Casts each element to Personality and copies them into an ArrayList; the result is
            // null when the argument is absent. The value that updateTypings returns seeds the
            // controller.
            val typings = requireArguments().getParcelableArray("typings")
                ?.map { it as Personality }
                ?.toList()?.run { ArrayList<Personality>(this) }
            voteController = ProfileVoteController(
                profileId,
                binding.rvVotes,
                this,
                viewModel.updateTypings(typings, true),
                onItemChecked = {
                    Track.profileVote(
                        profileId,
                        coverName?.name ?: "",
                        it.system,
                        it.name
                    )
                }
            ).also { controller ->
                launch {
                    // Both collectors run in the fragment's launch scope: one toggles the submit
                    // button, the other mirrors vote loading into stateLayout.
                    controller.submitEnabled.collect {
                        confirmButton.isEnabled = it
                    }
                }

                launch {
                    controller.voteState.collect {
                        binding.stateLayout.setState(it.status)
                    }
                }
            }
        } else {
            binding.rvVotes.visibility = View.GONE
            confirmButton.visibility = View.GONE
        }
        binding.stateLayout.setContentViews(binding.rvVotes, binding.listStateLayout)

        analysisAdapter.setOnItemChildClickListener(this)
        // Refresh and load-more are off. On an ERROR state the list is disabled and made fully
        // transparent, leaving listStateLayout to show the error. listStateLayout shows the load
        // state only when point is 0 or less; for example, point 3 with any state sets NONE. The
        // empty callback requests loadAnalysis for this profile.
        val adapter = analysisAdapter.buildConcatAdapter(
            lifecycle,
            enableRefresh = false,
            enableLoadMore = false,
            setHeaderItParams = { point, state ->
                if (state.loadState != AdLoadState.ERROR) {
                    binding.rvAnalysis.isEnabled = true
                    binding.rvAnalysis.alpha = 1f
                } else {
                    binding.rvAnalysis.isEnabled = false
                    binding.rvAnalysis.alpha = 0f
                }
                if (point <= 0) binding.listStateLayout.setState(state.loadState) else binding.listStateLayout.setState(AdLoadState.NONE)
            },
            empty = {
                viewModel.loadAnalysis(profileId)
            }
        )
        // Inserted at index 0 so the add-new row comes before the analysis rows. A non-empty
        // pdbPageName argument switches its title and description to the leave-a-message wording.
        adapter.addAdapter(0, CustomViewAdapter(onCreateViewHolder = {
            ViewAddNewAnalysisBinding.inflate(layoutInflater).apply {
                layoutNewAnalysis.setOnClickListener(this@AnalysisVoteEditMainFragment)
                if(requireArguments().getString("pdbPageName").isNullOrEmpty().not()){
                   tvTitle.setText(WordingR.string.pdb_page_leave_a_message)
                    tvDesc.setText(WordingR.string.pdb_page_leave_a_message_desc)
                }
            }.root
        }))
        binding.rvAnalysis.adapter = adapter

        binding.stateLayout.setOnErrorRetryClick {
            voteController?.retry()
        }
        binding.listStateLayout.setOnErrorRetryClick {
            analysisAdapter.reload()
        }

        launch {
            viewModel.analysisList.collect {
                // Emissions without data are skipped, leaving the current list as it is.
                val list = it.data ?: return@collect
                analysisAdapter.setList(list)
            }
        }

        launch {
            viewModel.analysisDetail.collect {
                val detail = it.data
                // Only a successful, non-null detail is applied; loading and error emissions are
                // ignored.
                if (it.status == AdLoadState.SUCCESS && detail != null) {
                    analysisAdapter.updateDetail(detail)
                }
            }
        }
        // Enables the back callback so that presses reach onBackPressed.
        getBackCallback().isEnabled = true

        if (requireArguments().getBoolean("fromChoose")) {
            lifecycleScope.launch {
                // Waits 350 ms in lifecycleScope before building the popup, so it is cancelled if
                // the lifecycle ends first.
                delay(350)
                val dialogView =
                    layoutInflater.inflate(
                        R.layout.dialog_pa_confirm,
                        requireActivity().window.decorView as ViewGroup,
                        false
                    )
                // Sized to the full screen and shown centred on the fragment's root view, so it
                // covers the whole screen.
                val window = PopupWindow(
                    dialogView,
                    getScreenWidth(),
                    getScreenHeight()
                )
                popupWindow = window
                window.animationStyle = BaseR.style.ActionSheetDialogDialogAnimation
                // Dismisses the popup before navigating back so that it does not stay attached.
                dialogView.requireViewById<View>(R.id.tvBackProfile).setOnClickListener {
                    window.dismiss()
                    this@AnalysisVoteEditMainFragment.finishFragment()
                }
                dialogView.requireViewById<View>(R.id.tvNextAction).setOnClickListener {
                    // Confirms the choice in the view model, reapplies the status bar style and
                    // closes the popup, leaving the user on this screen.
                    viewModel.confirmChoose()

                    onUserVisibleChanged(true)
                    window.dismiss()
                }
                dialogView.requireViewById<View>(R.id.tvLink).setOnClickListener {
                    // Opens an external reference page in the browser without closing the popup.
                    it.context.openUrl("https://wiki.app.example/books/cognitive-functions-and-mbti/chapter/the-cognitive-functions")
                }
                window.showAtLocation(view, Gravity.CENTER, 0, 0)
                // Dimming is applied after showAtLocation, once the popup is on screen.
                window.setPopupDimAmount()
            }
        }

    }
}
