$execute unless score #$(k) tpaw.cfg matches -2147483648.. run scoreboard players set #$(k) tpaw.cfg $(v)
