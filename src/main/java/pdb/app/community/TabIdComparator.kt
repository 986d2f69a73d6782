package pdb.app.community

object TabIdComparator : (HomeCommunityTab.Tab, HomeCommunityTab.Tab) -> Boolean {
    override fun invoke(new: HomeCommunityTab.Tab, old: HomeCommunityTab.Tab): Boolean {
        return new.id == old.id
    }
}
