package com.welrevex.stable.ipl2017.models

/**
 * One dream team. The football screen fills the same slots by position. The no-argument form
 * holds what shows until the first snapshot arrives.
 */
class CricketTeam(val captain: String = "Updated Shortly", val vice_captain: String = "Updated Shortly",
                  val batsmen: String = "Updated Shortly", val all_rounders: String = "Updated Shortly",
                  val bowlers: String = "Updated Shortly", val wicket_keeper: String = "Updated Shortly")
