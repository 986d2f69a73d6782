package pdb.app.onboarding

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import pdb.app.common.UserContext
import pdb.app.common.userConfigs
import pdb.app.network.bean.Error
import pdb.app.onboarding.api.IdsBody
import pdb.app.onboarding.api.OnboardingApi
import pdb.app.onboarding.api.PlanetBody
import pdb.app.repo.auth.UserOnboarding
import pdb.app.repo.user.BirthYear
import pdb.app.repo.user.GenderBody
import pdb.app.repo.user.UpdateUsernameBody
import pdb.app.repo.user.UserInfo
import pdb.app.wording.R
import unnamed.AdLoadState
import unnamed.AgeConfirm
import unnamed.DownloadQueue.DownloadTask
import unnamed.GenderStep
import unnamed.IrlStep
import unnamed.MbtiStep
import unnamed.NavigationDone
import unnamed.PhotoStep
import unnamed.StoryApi
import unnamed.FinishEvent
import unnamed.LoginErrorEvent
import unnamed.LoginEvent
import unnamed.NavigationEvent
import unnamed.Step
import unnamed.TokenStore
import unnamed.isFailed
import unnamed.logCaught

/** The next button of a step: shown, enabled, its text and colours (ARGB). */
data class NextButton(
    val visible: Boolean = true,
    val enabled: Boolean = false,
    val text: String = "",
    val showIcon: Boolean = true,
    val fillColor: Int = 0xFF1DB97B.toInt(),
    val borderColor: Int = 0xFF1DB97B.toInt(),
    val textColor: Int = 0xFFFFFFFF.toInt(),
)

/** What the onboarding screen shows: the step, its header, progress and buttons. */
data class OnboardingUiState(
    val step: Step? = null,
    val title: String = "",
    val subtitle: String = "",
    val progress: Float = 0f,
    val background: UserInfo? = null,
    val status: AdLoadState = AdLoadState.NONE,
    val showBack: Boolean = false,
    val nextButton: NextButton = NextButton(),
) {
    val loadState: AdLoadState get() = status

    fun currentStep(): Step? = step
}

/**
 * Walks the user through the onboarding steps that [UserOnboarding] says are due, sending each
 * answer to the server as the step is left and keeping the signed-in user's info in step.
 */
class OnboardingViewModel(app: Application) : AndroidViewModel(app) {

    val mutableStateOf = MutableStateFlow(OnboardingUiState())
    val uiState: StateFlow<OnboardingUiState> = mutableStateOf.asStateFlow()

    private val keyboard = MutableStateFlow(0)
    val progressState: StateFlow<Int> = keyboard.asStateFlow()

    private val events = MutableSharedFlow<NavigationEvent>(extraBufferCapacity = 4)
    val navigationEvents: SharedFlow<NavigationEvent> = events

    /** The step helpers' navigation: [NavigationDone] goes on to the next step, others go to the screen. */
    val navigationEventState = MutableStateFlow<NavigationEvent?>(null)

    /** The story step's feature video: its download, then its file once fetched. */
    private var videoTask: DownloadTask? = null
    var videoFile: File? = null
        private set

    init {
        viewModelScope.launch {
            navigationEventState.filterNotNull().collect {
                navigationEventState.value = null
                if (it === NavigationDone) goNext() else events.emit(it)
            }
        }
    }

    var userOnboarding: UserOnboarding = UserOnboarding()
        private set

    /** The same flags under the name the user-info updaters use. */
    var onboarding: UserOnboarding by this::userOnboarding

    private var steps: List<Step> = emptyList()
    private var index = 0

    private val userApi by lazy(UserApiProvider)
    private val imApi by lazy(IMApiProvider)
    private val api by lazy { TokenStore.retrofit().create(OnboardingApi::class.java) }
    private val storyApi by lazy { TokenStore.retrofit().create(StoryApi::class.java) }

    private fun uid() = UserContext.currentUserId()
    private fun str(id: Int, vararg args: Any) = getApplication<Application>().getString(id, *args)

    fun setUserOnboarding(userOnboarding: UserOnboarding) {
        this.userOnboarding = userOnboarding
    }

    /** The due steps of each kind, as the user's info fills them ([UserInfoApplier]). */
    val mbtiStep: MbtiStep get() = steps.firstNotNullOfOrNull { it as? MbtiStep } ?: MbtiStep()
    val genderStep: GenderStep get() = steps.firstNotNullOfOrNull { it as? GenderStep } ?: GenderStep(GENDERS)
    val photoStep: PhotoStep get() = steps.firstNotNullOfOrNull { it as? PhotoStep } ?: PhotoStep()

    fun setMbtiStep(step: MbtiStep) = replaceStep(step)

    fun setGenderStep(step: GenderStep) = replaceStep(step)

    fun setPhotoStep(step: PhotoStep) = replaceStep(step)

    /** Keeps [step] in place of the due step of its kind; the shown step is the caller's to update. */
    private fun replaceStep(step: Step) {
        steps = steps.map { if (it::class == step::class) step else it }
    }

    fun setPendingFileKey(task: DownloadTask) {
        videoTask = task
    }

    fun setPhotoFile(file: File) {
        videoFile = file
    }

    fun setProgressIndex(height: Int) {
        keyboard.value = height
    }

    /** Lays out the due steps: birth gives name, birth date and gender, then the rest in order. */
    fun initOnboarding(userOnboarding: UserOnboarding, activity: Activity) {
        if (steps.isNotEmpty()) return
        this.userOnboarding = userOnboarding
        steps = buildList {
            if (userOnboarding.isUpdateBirth) {
                add(Step.Username(UserContext.currentOrNull()?.userInfo()?.value?.username.orEmpty()))
                add(Step.Birth())
                add(Step.Gender(GENDERS))
            }
            if (userOnboarding.isUpdateCategory) add(Step.Category())
            if (userOnboarding.isUpdateInterest) add(Step.Subcategory())
            if (userOnboarding.isUpdatePlanet) add(Step.Planet())
            if (userOnboarding.isUpdateAvatar) add(Step.Avatar(UserContext.currentOrNull()?.userInfo()?.value?.coverUrl()))
            if (userOnboarding.isUpdateStory) add(Step.Story)
        }
        // The user's info (the avatar the crop screen sets among it) fills the steps.
        viewModelScope.launch {
            UserContext.currentOrNull()?.userInfo()?.filterNotNull()?.collect { UserInfoApplier(this@OnboardingViewModel)(it) }
        }
        // The story step's feature video is fetched ahead.
        if (userOnboarding.isUpdateStory) viewModelScope.launch {
            UserContext.currentOrNull()?.userConfigs()?.let { VideoLinkFlow(it).first() }?.let { LaunchPrefetchLambda(this@OnboardingViewModel)(it) }
        }
        if (steps.isEmpty()) {
            finishOnboarding()
            return
        }
        show(0)
    }

    private fun show(i: Int) {
        index = i
        val step = steps[i]
        val (title, subtitle) = when (step) {
            is Step.Username -> str(R.string.onboarding_name_title) to ""
            is Step.Birth -> str(R.string.onboarding_birth_title) to str(R.string.onboarding_birth_desc)
            is Step.Gender -> str(R.string.onboarding_gender_title) to ""
            is Step.Category -> str(R.string.onboarding_category_title) to ""
            is Step.Subcategory -> str(R.string.onboarding_category_select_title) to ""
            is Step.Planet -> str(R.string.onboarding_your_plant) to ""
            is Step.Avatar -> str(R.string.onboarding_avatar_title) to str(R.string.onboarding_avatar_desc)
            Step.Story -> str(R.string.onboarding_irl_upload_title) to str(R.string.onboarding_irl_upload_desc)
        }
        mutableStateOf.value = OnboardingUiState(
            step = step,
            title = title,
            subtitle = subtitle,
            progress = (i + 1f) / steps.size,
            background = if (step is Step.Avatar) UserContext.currentOrNull()?.userInfo()?.value else null,
            showBack = i > 0,
            nextButton = nextFor(step),
        )
        when (step) {
            is Step.Category -> if (step.availCategories.isEmpty()) loadCategories()
            is Step.Subcategory -> chosenCategories().flatMap { it.subcategories.orEmpty() }.let { subs ->
                update(step.copy(subcategories = subs, selected = step.selected.filter { id -> subs.any { it.id == id } }.toSet()))
            }
            is Step.Planet -> if (step.planets.isEmpty()) loadPlanets()
            else -> {}
        }
    }

    private fun nextFor(step: Step): NextButton {
        val last = index == steps.lastIndex
        val enabled = when (step) {
            is Step.Username -> true
            is Step.Birth -> step.month.isNotEmpty() && step.year.length == 4
            is Step.Gender -> step.selected != null
            is Step.Category -> step.selected.isNotEmpty()
            is Step.Subcategory -> step.selected.isNotEmpty()
            is Step.Planet -> step.selected != null
            is Step.Avatar, Step.Story -> true
        }
        return NextButton(enabled = enabled, text = if (last) str(R.string.common_done) else "")
    }

    /** Replaces the current step with what the user changed in it. */
    private fun update(step: Step) {
        steps = steps.toMutableList().also { it[index] = step }
        mutableStateOf.value = mutableStateOf.value.copy(step = step, nextButton = nextFor(step))
    }

    private fun current(): Step? = steps.getOrNull(index)

    fun setUsername(name: String) {
        (current() as? Step.Username)?.let { update(it.copy(name = name, error = null)) }
    }

    fun setBirth(month: String, year: String) {
        (current() as? Step.Birth)?.let { update(it.copy(month = month, year = year, error = null)) }
    }

    fun setGender(gender: String) {
        (current() as? Step.Gender)?.let { update(it.copy(selected = gender)) }
    }

    fun toggleCategory(id: String) {
        (current() as? Step.Category)?.let { update(it.copy(selected = it.selected.toggle(id))) }
    }

    fun toggleSubcategory(id: String) {
        (current() as? Step.Subcategory)?.let { update(it.copy(selected = it.selected.toggle(id))) }
    }

    fun setPlanet(id: String) {
        (current() as? Step.Planet)?.let { update(it.copy(selected = id)) }
    }

    private fun Set<String>.toggle(id: String) = if (contains(id)) this - id else this + id

    private fun chosenCategories() = steps.filterIsInstance<Step.Category>().flatMap { c ->
        c.availCategories.filter { it.id in c.selected }
    }

    /** Back goes one step back; on the first step it does nothing. */
    fun onBackClick() {
        if (index > 0) show(index - 1)
    }

    fun onNextClick() {
        when (val step = current() ?: return) {
            is Step.Username -> submitUsername(step)
            is Step.Birth -> checkBirth(step)
            is Step.Gender -> call({ userApi.updateGender(uid(), GenderBody(step.selected!!)) }) { r ->
                if (r.error.isFailed()) r.error else {
                    UserContext.current().updateUserInfo(GenderStatusUserInfoUpdater(r, this))
                    null
                }
            }
            is Step.Category -> call({ api.updateCategories(uid(), IdsBody(step.selected.toList())) }) { it.error.takeIf { e -> e.isFailed() } }
            is Step.Subcategory -> onInterestsNext()
            is Step.Planet -> call({ api.updatePlanet(uid(), PlanetBody(step.selected!!)) }) { it.error.takeIf { e -> e.isFailed() } }
            is Step.Avatar -> goNext()
            // Leaving the story step clears its flag in the user info, then onboarding finishes.
            Step.Story -> {
                UserContext.current().updateUserInfo(UserInfoOnboardingUpdater(this))
                goNext()
            }
        }
    }

    /** Sends the chosen interests; a failure shows the error view, whose retry comes back here. */
    fun onInterestsNext() {
        val step = current() as? Step.Subcategory ?: return
        call({ api.updateInterests(uid(), IdsBody(step.selected.toList())) }) { it.error.takeIf { e -> e.isFailed() } }
    }

    /** An empty name is refused here, before any call. */
    private fun submitUsername(step: Step.Username) {
        val name = step.name.trim()
        if (name.isEmpty()) {
            update(step.copy(error = str(R.string.username_empty_error)))
            return
        }
        call({ userApi.updateUsername(uid(), UpdateUsernameBody(name)) }) { r ->
            if (r.error.isFailed()) {
                update(step.copy(error = r.error.message))
                STAY
            } else {
                r.data?.let { info -> UserContext.current().updateUserInfo { it.copy(username = info.username) } }
                null
            }
        }
    }

    /** A month 1-12 and a year between 1900 and this year give an age to confirm. */
    private fun checkBirth(step: Step.Birth) {
        val month = step.month.toIntOrNull()
        val year = step.year.toIntOrNull()
        val now = Calendar.getInstance()
        val thisYear = CurrentYearProvider()
        if (month == null || month !in 1..12 || year == null || year < 1900 ||
            year > thisYear || (year == thisYear && month > now.get(Calendar.MONTH) + 1)
        ) {
            update(step.copy(error = str(R.string.onboarding_birth_invalid_error)))
            return
        }
        var age = thisYear - year
        if (now.get(Calendar.MONTH) + 1 < month) age--
        if (age < MIN_AGE) {
            update(step.copy(error = str(R.string.onboarding_birth_limit_error)))
            events.tryEmit(LoginEvent)
            return
        }
        events.tryEmit(AgeConfirm(year, month, age))
    }

    /** The confirmed birth year goes to the server; its age status is kept in the user info. */
    fun submitBirthDate(event: AgeConfirm) {
        call({ imApi.updateBirthYear(uid(), BirthYear(event.year)) }) { r ->
            if (r.error.isFailed()) r.error else {
                UserContext.current().updateUserInfo(UserInfoBirthYearUpdater(r, this))
                null
            }
        }
    }

    /**
     * Runs a step's call while the loading view shows, then goes on to the next step when
     * [check] finds no error. A refused session signs out to the login screen.
     */
    private fun <T> call(request: suspend () -> T, check: (T) -> Any?) {
        mutableStateOf.value = mutableStateOf.value.copy(status = AdLoadState.LOADING)
        viewModelScope.launch {
            val result = runCatching { request() }.onFailure { it.logCaught() }.getOrNull()
            if (result == null) {
                mutableStateOf.value = mutableStateOf.value.copy(status = AdLoadState.ERROR)
                return@launch
            }
            when (val error = check(result)) {
                STAY -> mutableStateOf.value = mutableStateOf.value.copy(status = AdLoadState.NONE)
                is Error -> if (error.code.startsWith("E401")) {
                    events.emit(LoginErrorEvent(error))
                } else {
                    error.showError()
                    mutableStateOf.value = mutableStateOf.value.copy(status = AdLoadState.ERROR)
                }
                else -> {
                    mutableStateOf.value = mutableStateOf.value.copy(status = AdLoadState.NONE)
                    goNext()
                }
            }
        }
    }

    private fun Error.showError() = unnamed.showError(RuntimeException(message))

    private fun goNext() {
        if (index < steps.lastIndex) show(index + 1) else finishOnboarding()
    }

    private fun loadCategories() {
        mutableStateOf.value = mutableStateOf.value.copy(status = AdLoadState.LOADING)
        viewModelScope.launch {
            flow { emit(api.getCategories().data?.categories) }
                .catch(OnboardingErrorHandler(this@OnboardingViewModel))
                .collect(CategoryListCollector(this@OnboardingViewModel))
        }
    }

    /** Back from the story editor: a story of the user's ends the story step ([IrlFeedCollector]). */
    fun onStoryResume() {
        if (current() !is IrlStep) return
        viewModelScope.launch {
            val feed = runCatching { storyApi.fetchPreview(uid()).data?.profile }.onFailure { it.logCaught() }.getOrNull()
            IrlFeedCollector(this@OnboardingViewModel)(feed)
        }
    }

    private fun loadPlanets() {
        mutableStateOf.value = mutableStateOf.value.copy(status = AdLoadState.LOADING)
        viewModelScope.launch {
            val planets = runCatching { PlanetsMappedFlow(flow { emit(api.getPlanets().data) }).first() }
                .onFailure { it.logCaught() }.getOrNull()
            val step = current() as? Step.Planet
            if (planets == null || step == null) {
                mutableStateOf.value = mutableStateOf.value.copy(status = AdLoadState.ERROR)
                return@launch
            }
            update(step.copy(planets = planets))
            mutableStateOf.value = mutableStateOf.value.copy(status = AdLoadState.SUCCESS)
        }
    }

    /** Every flag is cleared on the server and in the user info, then the screen closes. */
    private fun finishOnboarding() {
        viewModelScope.launch {
            val done = UserOnboarding()
            val r = runCatching { api.updateOnboarding(uid(), done) }.onFailure { it.logCaught() }.getOrNull()
            if (r == null || r.error.isFailed()) {
                mutableStateOf.value = mutableStateOf.value.copy(status = AdLoadState.ERROR)
                return@launch
            }
            userOnboarding = done
            UserContext.currentOrNull()?.updateUserInfo(OnboardingFlagUpdater(this@OnboardingViewModel))
            events.emit(FinishEvent)
        }
    }

    companion object {
        /** The gender values the gender step offers, as the server keeps them. */
        val GENDERS = listOf("Male", "Female", "Non-binary")
        const val MIN_AGE = 13
        private val STAY = Any()
    }
}
