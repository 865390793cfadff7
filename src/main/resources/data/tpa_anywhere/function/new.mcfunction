# A player seen for the first time gets the next key, from 10 up
scoreboard players add #next tpaw.key 1
scoreboard players operation @s tpaw.key = #next tpaw.key
scoreboard players operation @s tpaw.id = #next tpaw.key
function tpa_anywhere:joined
