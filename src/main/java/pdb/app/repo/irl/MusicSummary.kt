package pdb.app.repo.irl

import pdb.app.repo.deezer.IMusic

/** "Title - Artist" of a track, the title alone without an artist. */
fun musicSummary(music: IMusic): String =
    if (music.artistName.isNullOrEmpty()) music.musicName else music.musicName + " - " + music.artistName
