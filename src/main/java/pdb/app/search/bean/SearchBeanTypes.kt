package pdb.app.search.bean

import pdb.app.network.ResultData
import pdb.app.repo.user.User
import unnamed.RecommendItem

/** A page of users found ([SearchUserResult]): the users search's paged answer. */
typealias SearchUserData = ResultData<List<User>>

/** A keyword suggested while typing ([SuggestionData]). */
typealias SearchSuggestion = RecommendItem

/** A profile found ([TopSearchProfileData]): the search's profile row. */
typealias SearchProfileV2 = TopSearchProfile
