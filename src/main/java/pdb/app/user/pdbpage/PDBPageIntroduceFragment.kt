package pdb.app.user.pdbpage

import androidx.fragment.app.Fragment
import pdb.app.user.R

/** The introduction of the user's PDB page: its picture, title and what the page gives (all in the layout). */
class PDBPageIntroduceFragment : Fragment(R.layout.fragment_pdb_page_introduce)
