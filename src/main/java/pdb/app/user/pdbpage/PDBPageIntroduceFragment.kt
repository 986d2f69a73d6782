package pdb.app.user.pdbpage

import androidx.fragment.app.Fragment
import pdb.app.user.R

/** The introduction of the user's PDB page; its layout holds no views yet. */
class PDBPageIntroduceFragment : Fragment(R.layout.fragment_pdb_page_introduce)
