# Off holds the key negated in tpaw.id, so the mod tells senders this player cannot be asked
scoreboard players set @s tpatoggle 0
scoreboard players operation @s tpaw.id *= #-1 tpaw.tmp
execute if score @s tpaw.id matches 10.. run return run function tpa_anywhere:tell {to:"@s",m:'"You receive teleport requests again."'}
function tpa_anywhere:tell {to:"@s",m:'"You no longer receive teleport requests; /tpatoggle turns them back on."'}
