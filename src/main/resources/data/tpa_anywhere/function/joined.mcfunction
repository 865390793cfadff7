scoreboard players set @s tpaw.left 0
execute if score #join_message tpaw.cfg matches 1 run function tpa_anywhere:tell {to:"@s",m:'"Teleport requests: /tpa, /tpahere, /tpaccept, /tpdeny (each with or without a player), /tpcancel, /tpatoggle"'}
