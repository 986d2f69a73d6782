package pdb.app.im.api.models

/** The group member of [unnamed.GroupMember], under the package the group helper files import. */
typealias GroupMember = unnamed.GroupMember
