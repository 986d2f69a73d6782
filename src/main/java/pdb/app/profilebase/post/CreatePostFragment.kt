/*
 * Builds the post editor screen. On a first creation it seeds the board, title, text and images
 * from the arguments. It then wires the top bar, the board row and the add-image button to
 * CreatePostViewModel. Coroutines collect the view model's board, its kept and picked image lists,
 * and the send result, and draw them into the views. A successful send shows a notice and finishes
 * the host activity.
 */
package pdb.app.profilebase.post

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import kotlinx.coroutines.flow.combine
import pdb.app.base.router.BasicCoverNameInfo
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.show
import pdb.app.base.ui.BaseFragment
import pdb.app.base.wigets.AppTopBar
import pdb.app.profilebase.R
import pdb.app.profilebase.board.PostToBoardListFragment
import pdb.app.repo.post.ContentFunction
import pdb.app.repo.post.PostImage
import unnamed.AdLoadState
import com.bumptech.glide.Glide
import unnamed.dp
import unnamed.navigateBack
import unnamed.navigateTo
import pdb.app.base.R as BaseR
import pdb.app.wording.R as WordingR

/**
 * Makes a post, or edits one ("postId"): the board (picked in [PostToBoardListFragment]), title,
 * text and images (from the gallery, or "uri" handed in), sent by the top bar's Post button; the
 * screen closes once the server stored it.
 */
class CreatePostFragment : BaseFragment<CreatePostViewModel>(
    R.layout.fragment_create_post,
    CreatePostViewModel::class.java,
    true,
) {
    /**
     * The launcher is registered as a field, as the activity result API requires before the
     * fragment starts. A cancelled pick returns a null uri, which adds nothing.
     */
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let { defaultViewModel.addImage(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val viewModel = defaultViewModel
        val postId = args.getString("postId")
        val topBar = view.requireViewById<AppTopBar>(R.id.appTopBar)
        val tvBoard = view.requireViewById<TextView>(R.id.tvPostBoard)
        val etTitle = view.requireViewById<EditText>(R.id.etPostTitle)
        val etContent = view.requireViewById<EditText>(R.id.etPostContent)
        val ivAddImage = view.requireViewById<ImageView>(R.id.ivPostAddImage)
        val llImages = view.requireViewById<LinearLayout>(R.id.llPostImages)

        // Only on a first creation: after a restore, the edit fields restore their own text.
        // addImage appends, so seeding again would add the handed-in uri a second time.
        if (savedInstanceState == null) {
            // A missing "id_cover_name" leaves the board null. The board row then shows the
            // "select a board" prompt, and submit refuses to send.
            viewModel.selectBoard(args.getParcelable("id_cover_name"), null)
            etTitle.setText(args.getString("title"))
            etContent.setText(args.getString("content"))
            // An edited post's existing images are drawn from their thumbnail URLs and are sent
            // back ahead of any newly picked files.
            viewModel.keptImages.value = args.getParcelableArrayList<PostImage>("images").orEmpty()
            args.getParcelable<Uri>("uri")?.let { viewModel.addImage(it) }
        }
        // The hint and the image switch are not user edits, so they are read from the arguments on
        // every view creation. Images are allowed when the argument is absent.
        args.getString("hint")?.let { etContent.hint = it }
        ivAddImage.isVisible = args.getBoolean("canPostImages", true)

        topBar.addTitleView(getString(WordingR.string.common_post_to))
        topBar.addTextButton(BaseR.id.appTopBarConfirm, getString(WordingR.string.common_post))
        topBar.setClickListener { v ->
            when (v.id) {
                BaseR.id.nav_back -> navigateBack()
                // Title and text go as typed; the view model trims and checks them. A missing
                // "functions" argument goes as null.
                BaseR.id.appTopBarConfirm -> viewModel.submit(
                    requireContext(), postId, etTitle.text.toString(), etContent.text.toString(),
                    args.getParcelableArrayList<ContentFunction>("functions"),
                )
            }
        }
        // The board of a post being edited stays.
        if (postId == null) tvBoard.setOnClickListener { navigateTo(PostToBoardListFragment()) }
        ivAddImage.setOnClickListener { pickImage.launch("image/*") }

        // The board list reports whether the picked board allows images, and this overrides the
        // argument's value. A result without that key reads as false and hides the button. The
        // listener is tied to the view's lifecycle.
        parentFragmentManager.setFragmentResultListener("pickedBoard", viewLifecycleOwner) { _, result ->
            ivAddImage.isVisible = result.getBoolean("canPostImages")
        }
        launch {
            // A null board, or a board with an empty name, shows the prompt instead of a name.
            viewModel.boardState.collect { board: BasicCoverNameInfo? ->
                tvBoard.text = board?.name?.takeIf { it.isNotEmpty() } ?: getString(WordingR.string.post_create_selecte_a_board)
            }
        }
        launch {
            // Either list changing redraws the whole row: every thumbnail is removed, and the kept
            // ones, then the picked ones, are added again.
            viewModel.keptImages.combine(viewModel.pickedImages) { kept, picked -> kept to picked }.collect { (kept, picked) ->
                llImages.removeAllViews()
                // Each thumbnail is 72 dp on both sides.
                val size = 72.dp()
                kept.forEach { image ->
                    llImages.addView(ImageView(requireContext()).also { Glide.with(it).load(image.safeThumbUrl).into(it) }, size, size)
                }
                picked.forEach { uri ->
                    llImages.addView(ImageView(requireContext()).apply { setImageURI(uri) }, size, size)
                }
            }
        }
        launch {
            viewModel.createPostResult.collect {
                // Only SUCCESS reacts here, because the view model already shows errors. The
                // result is a StateFlow, so a view created after a success gets SUCCESS at once
                // and also closes.
                if (it.status == AdLoadState.SUCCESS) {
                    AppToast.show(WordingR.string.post_created)
                    // activity is null once the fragment is detached. Finishing the host closes
                    // the whole editor instead of popping one fragment.
                    activity?.finish()
                }
            }
        }
    }
}
