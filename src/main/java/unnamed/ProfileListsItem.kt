package unnamed

/** A profile list (a subcategory) as rows show one. */
typealias ProfileListsItem = SubcategoryItem
